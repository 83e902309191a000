package com.evvaria.smartanswercall;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

/**
 * Status bar icon hide button listener
 */
class StatusBarHideConfirmListener implements DialogInterface.OnClickListener {
	private final CheckBox optionOne;
	final StatusBarIconClickListener parent;
	
	StatusBarHideConfirmListener(StatusBarIconClickListener optionOneListener, CheckBox option1) {
		parent = optionOneListener;
		optionOne = option1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// hide the status bar icon and restart the service
		parent.tabSetup.statusBarIconEnabled = false;
		optionOne.setChecked(parent.tabSetup.statusBarIconEnabled);
		AppSettings.setShowStatusBarIcon(parent.tabSetup.statusBarIconEnabled);
		
		AppSettings.saveSettings(parent.tabSetup.getApplicationContext());
		
		parent.tabSetup.startService(new Intent(parent.tabSetup, AnswerCallService.class));
	}
}
