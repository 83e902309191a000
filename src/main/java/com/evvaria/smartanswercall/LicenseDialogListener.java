/*
 * Dialog click listener that finishes the LicenseCheckGoogle activity whichever button is pressed,
 * since the which argument is ignored.
 */
package com.evvaria.smartanswercall;

import android.content.DialogInterface;

class LicenseDialogListener implements DialogInterface.OnClickListener {

	final LicenseCheckGoogle sys;
	
	/**
	 * Constructor
	 * @param wrap
	 */
	LicenseDialogListener(final LicenseCheckGoogle wrap) {
		sys = wrap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		sys.finish();
	}

}
