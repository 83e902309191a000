/*
 * Inverts TabSetup's endCallByFlip when its checkbox is clicked and persists it through
 * AppSettings.setEndByFlip. The clicked view is ignored.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for flip end setting checkbox
 */
class EndByFlipClickListener implements View.OnClickListener {
	/**
	 * The tab whose flag is toggled.
	 */
	final TabSetup tabSetup;
	
	// constructor
	EndByFlipClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal and writes the change at once.
		tabSetup.endCallByFlip = !tabSetup.endCallByFlip;
		AppSettings.setEndByFlip(tabSetup.endCallByFlip);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
