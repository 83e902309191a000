/*
 * Inverts TabSetup's voiceCallerId on each checkbox click, then stores it and saves all settings.
 * The checkbox's own state is not read.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for voice caller id setting checkbox
 */
class VoiceCallerIdClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag.
	 */
	final TabSetup tabSetup;
	
	// constructor
	VoiceCallerIdClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal and writes the change at once.
		tabSetup.voiceCallerId = !tabSetup.voiceCallerId;
		AppSettings.setVoiceCallerId(tabSetup.voiceCallerId);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
