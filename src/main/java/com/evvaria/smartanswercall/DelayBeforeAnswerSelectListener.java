/*
 * Stores the delay spinner's position as soon as an item is selected. AutoAnswerCallService later
 * multiplies that index by 1000 to get the wait in ms.
 */
package com.evvaria.smartanswercall;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for DelayBeforeAnswer Spinner item selection
 */
class DelayBeforeAnswerSelectListener implements AdapterView.OnItemSelectedListener
{
	final TabFeature feature;

	DelayBeforeAnswerSelectListener(TabFeature feature)
	{
		this.feature = feature;
	}

	/**
	 * The spinner also calls this for its initial selection when first laid out, so opening the
	 * tab saves once.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Save delay before answer index
		feature.delayBeforeAnswerIndex = pos;
		// Stores the position in spin_delay_before_answer as the delay-before-answer index.
		AppSettings.setDelayBeforeAnswer(feature.delayBeforeAnswerIndex);
		AppSettings.saveSettings(feature.getApplicationContext());
	}

	/**
	 * With nothing selected, the last stored delay is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{}
}
