/*
 * Handles the status bar icon checkbox. Turning the icon on saves at once and starts the service.
 * Turning it off is deferred: the flag and checkbox are put back on, and a dialog lets the user
 * confirm hiding or keep the icon.
 */
package com.evvaria.smartanswercall;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

/**
 * Click listener for status bar icon setting checkbox
 */
class StatusBarIconClickListener implements View.OnClickListener {
	private final CheckBox iconCheckBox;
	final TabSetup tabSetup;
	
	// constructor
	StatusBarIconClickListener(TabSetup setupTab, CheckBox checkBox) {
		tabSetup = setupTab;
		iconCheckBox = checkBox;
	}
	
	@Override
	public void onClick(View v) {
		tabSetup.statusBarIconEnabled = !tabSetup.statusBarIconEnabled;
		// when check to hide the status bar icon
		if (!tabSetup.statusBarIconEnabled) {
			// The flag is forced back to true until the dialog's hide button clears it, so
			// dismissing the dialog leaves the icon shown.
			tabSetup.statusBarIconEnabled = true;
			iconCheckBox.setChecked(tabSetup.statusBarIconEnabled);
			// prompt a dialog
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(tabSetup);
			dialogBuilder.setIcon(R.drawable.icon);
			dialogBuilder.setTitle(tabSetup.getResources().getString(R.string.dialog_title_statusbar_icon));
			dialogBuilder.setMessage(tabSetup.getResources().getString(R.string.dialog_message_statusbar_icon));
			// Both button listeners get this listener, which lets them reach tabSetup.
			dialogBuilder.setPositiveButton(tabSetup.getResources().getString(R.string.dialog_button_hide), new StatusBarHideConfirmListener(this, iconCheckBox));
			dialogBuilder.setNegativeButton(tabSetup.getResources().getString(R.string.dialog_button_show), new StatusBarShowCancelListener(this));
			dialogBuilder.show();
		}
		else {
			// show the status bar icon and restart the service
			AppSettings.setShowStatusBarIcon(tabSetup.statusBarIconEnabled);
			
			AppSettings.saveSettings(tabSetup.getApplicationContext());
			
			tabSetup.startService(new Intent(tabSetup, AnswerCallService.class));
		}
	}
}
