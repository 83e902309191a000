/*
 * Checkbox listener for proximity answering. Each click inverts TabSetup's answerByProximity, so
 * the checkbox and that field must start from the same stored value.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Click listener for proximity sensor answer setting checkbox
 */
class AnswerByProximityClickListener implements View.OnClickListener {
	/**
	 * Shared with the tab, whose field the listener writes directly.
	 */
	final TabSetup tabSetup;
	
	// constructor
	AnswerByProximityClickListener(TabSetup setupTab) {
		tabSetup = setupTab;
	}
	
	@Override
	public void onClick(View v) {
		// Keeps the tab field and the stored setting equal, and writes the change at once.
		tabSetup.answerByProximity = !tabSetup.answerByProximity;
		AppSettings.setAnswerByProximity(tabSetup.answerByProximity);
		
		AppSettings.saveSettings(tabSetup.getApplicationContext());
	}
}
