/*
 * Main switch for flash alerts. Each click inverts TabFeature's flashAlertEnabled and stores it.
 * It then swaps the switch icon, refreshes the home-screen flash widget and enables or disables
 * the call and SMS checkboxes. The tab's flashOnCallAlert and flashOnSmsAlert are never changed
 * here, which is what lets switching back on restore them.
 */
package com.evvaria.smartanswercall;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Click listener for flash alert main toggle switch
 */
class FlashAlertModeClickListener implements View.OnClickListener {
	private final ImageView imageView;
	/**
	 * The two option checkboxes. Only their look changes here; FlashCallAlertClickListener and
	 * FlashSmsAlertClickListener write their settings.
	 */
	private final CheckBox callAlertOption, smsAlertOption;
	final TabFeature tabFeature;
	
	// constructor
	FlashAlertModeClickListener(TabFeature flashalertTab, ImageView icon, CheckBox callOption, CheckBox smsOption) {
		tabFeature = flashalertTab;
		imageView = icon;
		callAlertOption = callOption;
		smsAlertOption = smsOption;
	}
	
	@Override
	public void onClick(View v) {
		// Flips the shared flag first, so the saved setting, icon, widget and both options all
		// read the new value.
		tabFeature.flashAlertEnabled = !tabFeature.flashAlertEnabled;
		AppSettings.setFlashAlertMode(tabFeature.flashAlertEnabled);
		
		AppSettings.saveSettings(tabFeature.getApplicationContext());
		
		// Index 1 of flashIcons is the enabled icon and 0 the disabled one.
		imageView.setImageResource(AppSettings.flashIcons[(tabFeature.flashAlertEnabled)? 1: 0]);
		// Keeps a home-screen widget in step with a change made from the tab.
		WidgetFlashAlert.updateFlashAlertWidget(tabFeature.getApplicationContext());
		
		// While off, both options are greyed and unchecked; turning on restores the tab's on-call
		// and on-SMS flags instead of leaving them unchecked.
		callAlertOption.setEnabled(tabFeature.flashAlertEnabled);
		if (!tabFeature.flashAlertEnabled)
			callAlertOption.setChecked(false);
		else
			callAlertOption.setChecked(tabFeature.flashOnCallAlert);
		
		smsAlertOption.setEnabled(tabFeature.flashAlertEnabled);
		if (!tabFeature.flashAlertEnabled)
			smsAlertOption.setChecked(false);
		else
			smsAlertOption.setChecked(tabFeature.flashOnSmsAlert);
	}
}
