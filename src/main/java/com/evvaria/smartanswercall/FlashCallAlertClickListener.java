/*
 * Inverts TabFeature's flashOnCallAlert on each click and saves it. FlashAlertModeClickListener
 * reads the same field to restore this checkbox when flash alerts are switched back on.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for the flash-on-call option of flash alert
 */
class FlashCallAlertClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag.
	 */
	final TabFeature tabFeature;
	
	// constructor
	FlashCallAlertClickListener(TabFeature flashalertTab) {
		tabFeature = flashalertTab;
	}
	
	@Override
	public void onClick(View v) {
		// Toggles the tab field and the stored setting together so they stay equal, then saves at
		// once.
		tabFeature.flashOnCallAlert = !tabFeature.flashOnCallAlert;
		AppSettings.setFlashCallAlert(tabFeature.flashOnCallAlert);
		
		AppSettings.saveSettings(tabFeature.getApplicationContext());
	}
}
