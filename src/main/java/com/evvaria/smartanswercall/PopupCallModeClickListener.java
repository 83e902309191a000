/*
 * Flips the popup call mode flag on each toggle click, saves it, then swaps the tab's icon and
 * redraws the home-screen widget so both show the new state.
 */
package com.evvaria.smartanswercall;

import android.view.View;
import android.widget.ImageView;

/**
 * Listener for PopupCallMode ToggleButton click event
 */
class PopupCallModeClickListener implements View.OnClickListener
{
	final TabFeature feature;
	private final ImageView imageView;

	PopupCallModeClickListener(TabFeature feature, ImageView imgvue)
	{
		this.feature = feature;
		imageView = imgvue;
	}

	@Override
	public void onClick(View v)
	{
		// Inverse flag
		feature.popupCallModeEnabled = !feature.popupCallModeEnabled;
		AppSettings.setPopupCallMode(feature.popupCallModeEnabled);
		// Saving must come first, because the widget update reloads settings from storage before
		// it picks its icon.
		AppSettings.saveSettings(feature.getApplicationContext());
		// Update icon
		imageView.setImageResource(AppSettings.popupIcons[(feature.popupCallModeEnabled == false) ? 0 : 1]);
		// Update widget
		WidgetPopupCall.updatePopupCallWidget(feature.getApplicationContext());
	}
}
