/*
 * Inverts TabSetup's silenceRinger on each checkbox click, then stores it and saves all settings.
 * The checkbox's own state is not read.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for silence ringer setting checkbox
 */
class SilenceRingerClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag.
	 */
	final TabSetup tabSetup;
	
	// constructor
	SilenceRingerClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal and writes the change at once.
		tabSetup.silenceRinger = !tabSetup.silenceRinger;
		AppSettings.setSilenceRinger(tabSetup.silenceRinger);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
