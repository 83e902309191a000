/*
 * Flips the feature tab's force-speakerphone flag on each checkbox click, then stores the new
 * value in the app settings and saves them immediately.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Listener for ForceSpeakerphone CheckBox click event
 */
class ForceSpeakerphoneClickListener implements View.OnClickListener
{
	final TabFeature feature;

	ForceSpeakerphoneClickListener(TabFeature feature)
	{
		this.feature = feature;
	}

	@Override
	public void onClick(View v)
	{
		// Inverse force speakerphone flag
		feature.forceSpeakerphone = !feature.forceSpeakerphone;
		AppSettings.setForceSpeakerphone(feature.forceSpeakerphone);
		AppSettings.saveSettings(feature.getApplicationContext());
	}
}
