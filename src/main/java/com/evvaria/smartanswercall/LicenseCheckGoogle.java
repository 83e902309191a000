/*
 * Starts the licence check as soon as the activity is created and leaves the outcome to a
 * LicenseCallback that holds this activity. onCreateDialog builds the same not-licensed dialog for
 * any id, with LicenseDialogListener on its single button.
 */
package com.evvaria.smartanswercall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.a.a.a.a.LicenseChecker;

/**
 * Launcher activity: asks the licence checker and lets LicenseCallback open the settings screen,
 * show the not-licensed dialog (id 0) or toast an error.
 */
public class LicenseCheckGoogle extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LicenseChecker().checkAccess(new LicenseCallback(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Not licensed: the only button closes the app.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.license_not_licensed)
				.setPositiveButton(R.string.license_button_exit, new LicenseDialogListener(this))
				.create();
	}
}
