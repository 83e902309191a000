/*
 * Inverts TabSetup's homeScreenAfterCall on each checkbox click and saves it. The new value comes
 * from the field, not from the checkbox.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for return to home screen setting checkbox
 */
class HomeScreenAfterCallClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag.
	 */
	final TabSetup tabSetup;
	
	// constructor
	HomeScreenAfterCallClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal, and writes the change at once.
		tabSetup.homeScreenAfterCall = !tabSetup.homeScreenAfterCall;
		AppSettings.setHomeScreenAfterCall(tabSetup.homeScreenAfterCall);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
