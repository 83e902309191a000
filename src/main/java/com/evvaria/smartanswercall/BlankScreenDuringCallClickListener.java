/*
 * Inverts TabSetup's blankScreenDuringCall on each checkbox click and saves it. The clicked view
 * is never read, so only the tab's field decides the new value.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for blank screen setting checkbox
 */
class BlankScreenDuringCallClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag.
	 */
	final TabSetup tabSetup;
	
	// constructor
	BlankScreenDuringCallClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal, and writes the change at once.
		tabSetup.blankScreenDuringCall = !tabSetup.blankScreenDuringCall;
		AppSettings.setBlankScreenDuringCall(tabSetup.blankScreenDuringCall);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
