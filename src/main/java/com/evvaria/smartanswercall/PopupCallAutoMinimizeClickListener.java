/*
 * Flips the feature tab's popup auto-minimize flag on each checkbox click, then stores the new
 * value in the app settings and saves them immediately.
 */
package com.evvaria.smartanswercall;

import android.view.View;

/**
 * Listener for PopupCallAutoMinimize CheckBox click event
 */
class PopupCallAutoMinimizeClickListener implements View.OnClickListener
{
	final TabFeature feature;

	PopupCallAutoMinimizeClickListener(TabFeature feature)
	{
		this.feature = feature;
	}

	@Override
	public void onClick(View v)
	{
		// Inverse flag
		feature.popupCallAutoMinimize = !feature.popupCallAutoMinimize;
		AppSettings.setPopupCallAutoMinimize(feature.popupCallAutoMinimize);
		AppSettings.saveSettings(feature.getApplicationContext());
	}
}
