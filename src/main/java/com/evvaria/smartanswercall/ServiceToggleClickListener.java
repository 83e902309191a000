package com.evvaria.smartanswercall;

import android.content.Intent;
import android.view.View;

/**
 * Click listener for start service toggle checkbox
 */
class ServiceToggleClickListener implements View.OnClickListener {
	final TabSetup tabSetup;
	
	// constructor
	ServiceToggleClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// change the flag and save it to preferences
		tabSetup.serviceEnabled = !tabSetup.serviceEnabled;
		
		// Saves the flag and then starts or stops the service to match, so the checkbox and the
		// service state stay in step.
		AppSettings.setServiceEnabled(tabSetup.serviceEnabled);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
		
		// start or stop the service
		if (tabSetup.serviceEnabled)
			tabSetup.startService(new Intent(tabSetup,AnswerCallService.class));
		else
			tabSetup.stopService(new Intent(tabSetup,AnswerCallService.class));
	}
}
