/*
 * Handles the dialog's "hide" button. This is the only path that turns the status bar icon setting
 * off: it clears the tab's flag and the checkbox, saves the setting and starts the service again.
 */
package com.evvaria.smartanswercall;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

/**
 * Status bar icon hide button listener
 */
class StatusBarHideConfirmListener implements DialogInterface.OnClickListener {
	private final CheckBox iconCheckBox;
	final StatusBarIconClickListener parent;
	
	StatusBarHideConfirmListener(StatusBarIconClickListener iconClickListener, CheckBox checkBox) {
		parent = iconClickListener;
		iconCheckBox = checkBox;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// hide the status bar icon and restart the service
		parent.tabSetup.statusBarIconEnabled = false;
		// The checkbox is set from the flag, so the two stay in step.
		iconCheckBox.setChecked(parent.tabSetup.statusBarIconEnabled);
		AppSettings.setShowStatusBarIcon(parent.tabSetup.statusBarIconEnabled);
		
		AppSettings.saveSettings(parent.tabSetup.getApplicationContext());
		
		parent.tabSetup.startService(new Intent(parent.tabSetup, AnswerCallService.class));
	}
}
