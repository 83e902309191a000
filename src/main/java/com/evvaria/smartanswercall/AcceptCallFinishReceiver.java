/*
 * Finishes the AcceptCallActivity it was built with whenever a broadcast it is registered for
 * arrives, then logs that.
 */
package com.evvaria.smartanswercall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Accept call finish receiver
 */
class AcceptCallFinishReceiver extends BroadcastReceiver {
	final AcceptCallActivity acceptCall;
	
	// constructor
	AcceptCallFinishReceiver(AcceptCallActivity acceptCallActivity) {
		acceptCall = acceptCallActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		acceptCall.finish();
		CallHelper.log("[Accept Call] Finish Activity");
	}
}
