/*
 * Handles a choice in the speakerphone mode spinner. It shows the mode's icon and description,
 * saves the position as the mode and refreshes the speakerphone widget.
 */
package com.evvaria.smartanswercall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Selected listener for speaker selector
 */
class SpeakerphoneModeSelectedListener implements AdapterView.OnItemSelectedListener {
	final TabSetup tabSetup;
	
	// constructor
	SpeakerphoneModeSelectedListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
		// change the icon and description
		ImageView speakerIcon = (ImageView)tabSetup.findViewById(R.id.ImageView_SpeakerphoneMode);
		// The position indexes callModeIcons directly, so that array must follow the spinner's
		// entry order.
		speakerIcon.setImageResource(AppSettings.callModeIcons[position]);
		TextView speakerDescription = (TextView)tabSetup.findViewById(R.id.TextView_SpeakerphoneMode);
		
		// Positions 0 to 3 each get a description; any other position keeps the old text but is
		// still saved as the mode.
		switch (position) {
		case 0:
			speakerDescription.setText(tabSetup.getResources().getString(R.string.speakerphone_none_detail));
			break;
		case 1:
			speakerDescription.setText(tabSetup.getResources().getString(R.string.speakerphone_horizontal_detail));
			break;
		case 2:
			speakerDescription.setText(tabSetup.getResources().getString(R.string.speakerphone_automatic_detail));
			break;
		case 3:
			speakerDescription.setText(tabSetup.getResources().getString(R.string.speakerphone_driving_detail));
			break;
		}
		
		// save the new selection
		AppSettings.setSpeakerphoneMode(position);
		
		// Settings are saved before the widget update call.
		AppSettings.saveSettings(tabSetup.getApplicationContext());
		
		// update speaker phone widget
		WidgetSpeakerPhone.updateSpeakerPhoneWidget(tabSetup.getApplicationContext());
	}
	
	/**
	 * No action is needed when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
