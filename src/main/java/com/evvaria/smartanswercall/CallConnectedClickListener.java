/*
 * Click handler for the speak-on-connect checkbox. It inverts TabSetup's speakOnCallConnected and
 * passes it to AppSettings.setCallConnected before saving all settings.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for speak on call connected setting checkbox
 */
class CallConnectedClickListener implements View.OnClickListener {
	/**
	 * The tab that holds the flag.
	 */
	final TabSetup tabSetup;
	
	// constructor
	CallConnectedClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal, and writes the change at once.
		tabSetup.speakOnCallConnected = !tabSetup.speakOnCallConnected;
		AppSettings.setCallConnected(tabSetup.speakOnCallConnected);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
