/*
 * Inverts TabSetup's endCallByShake when its checkbox is clicked and persists it through
 * AppSettings.setEndByShake. The clicked view is ignored.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for shake end setting checkbox
 */
class EndByShakeClickListener implements View.OnClickListener {
	/**
	 * The tab whose flag is toggled.
	 */
	final TabSetup tabSetup;
	
	// constructor
	EndByShakeClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal and writes the change at once.
		tabSetup.endCallByShake = !tabSetup.endCallByShake;
		AppSettings.setEndByShake(tabSetup.endCallByShake);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
