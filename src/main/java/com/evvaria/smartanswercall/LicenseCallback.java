/*
 * Callback whose three methods act on the LicenseCheckGoogle activity only while it is not
 * finishing: a opens AnswerCallActivity and closes this screen, b shows dialog 0, and c shows the
 * numeric reason in a long toast.
 */
package com.evvaria.smartanswercall;

import android.content.Intent;
import android.widget.Toast;

class LicenseCallback implements com.a.a.a.a.m {
	
	final LicenseCheckGoogle sys;
	
	/**
	 * Constructor
	 * @param wrap
	 */
	LicenseCallback(final LicenseCheckGoogle wrap) {
		sys = wrap;
	}
	
    @Override
    public void a(final int reason) {
        if (!sys.isFinishing()) {
        	sys.startActivity(new Intent(sys, AnswerCallActivity.class));
        	sys.finish();
        }
    }

    @Override
    public void b(final int reason) {
        if (!sys.isFinishing()) {
        	sys.showDialog(0);
        }
    }

    @Override
    public void c(final int reason) {
        if (!sys.isFinishing()) {
            Toast.makeText(sys, "Error Code : " + reason, Toast.LENGTH_LONG).show();
        }
    }
}
