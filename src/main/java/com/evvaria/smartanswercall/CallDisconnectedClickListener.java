/*
 * Click handler for the speak-on-disconnect checkbox. It inverts TabSetup's
 * speakOnCallDisconnected and passes it to AppSettings.setCallDisconnected before saving all
 * settings.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for speak on call disconnected setting checkbox
 */
class CallDisconnectedClickListener implements View.OnClickListener {
	/**
	 * The tab that holds the flag.
	 */
	final TabSetup tabSetup;
	
	// constructor
	CallDisconnectedClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal, and writes the change at once.
		tabSetup.speakOnCallDisconnected = !tabSetup.speakOnCallDisconnected;
		AppSettings.setCallDisconnected(tabSetup.speakOnCallDisconnected);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
