/*
 * Flips the auto-answer-second-call flag held by the feature tab on each checkbox click, then
 * stores the new value in the app settings and saves them at once.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Listener for AutoAnswerSecondCall CheckBox click event
 */
class AutoAnswerSecondCallClickListener implements View.OnClickListener
{
	final TabFeature feature;

	AutoAnswerSecondCallClickListener(TabFeature feature)
	{
		this.feature = feature;
	}

	@Override
	public void onClick(View v)
	{
		// Inverse flag
		feature.autoAnswerSecondCall = !feature.autoAnswerSecondCall;
		AppSettings.setAutoAnswerSecondCall(feature.autoAnswerSecondCall);
		AppSettings.saveSettings(feature.getApplicationContext());
	}
}
