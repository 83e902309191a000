/*
 * Handles the dialog's "show" button by only dismissing it, because the icon flag was already set
 * back to true before the dialog opened.
 */
package com.evvaria.smartanswercall;

import android.content.DialogInterface;

/**
 * Status bar icon show button listener
 */
class StatusBarShowCancelListener implements DialogInterface.OnClickListener {
	final StatusBarIconClickListener parent;
	
	StatusBarShowCancelListener(StatusBarIconClickListener iconClickListener) {
		parent = iconClickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
