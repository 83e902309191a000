/*
 * Each click of the shake-answer checkbox inverts TabSetup's answerByShake rather than reading the
 * checkbox, then stores and saves it.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for shake answer setting checkbox
 */
class AnswerByShakeClickListener implements View.OnClickListener {
	/**
	 * The tab that owns the flag and gives the context used for saving.
	 */
	final TabSetup tabSetup;
	
	// constructor
	AnswerByShakeClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal and writes the change at once.
		tabSetup.answerByShake = !tabSetup.answerByShake;
		AppSettings.setAnswerByShake(tabSetup.answerByShake);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
