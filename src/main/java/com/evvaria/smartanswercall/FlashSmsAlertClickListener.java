/*
 * Inverts TabFeature's flashOnSmsAlert on each click and saves it. AnswerCallReceiver checks the
 * stored value on each incoming SMS before starting a flash round.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for the flash-on-SMS option of flash alert
 */
class FlashSmsAlertClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag.
	 */
	final TabFeature tabFeature;
	
	// constructor
	FlashSmsAlertClickListener(TabFeature flashalertTab) {
		tabFeature = flashalertTab;
	}
	
	@Override
	public void onClick(View v) {
		// Toggles the tab field and the stored setting together so they stay equal, then saves at
		// once.
		tabFeature.flashOnSmsAlert = !tabFeature.flashOnSmsAlert;
		AppSettings.setFlashSmsAlert(tabFeature.flashOnSmsAlert);
		
		AppSettings.saveSettings(tabFeature.getApplicationContext());
	}
}
