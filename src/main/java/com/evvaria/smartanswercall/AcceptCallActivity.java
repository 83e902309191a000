/*
 * Answers a ringing call by faking a headset-hook key press, then closes itself. onCreate
 * registers AcceptCallFinishReceiver for phone-state changes before sending the key, so a state
 * change caused by the answer reaches it. A 2000 ms FinishActivityRunnable closes the activity if
 * no change arrives, and onDestroy unregisters the receiver.
 */
package com.evvaria.smartanswercall;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

/**
 * Answers the ringing call with the headset-hook key, then closes when the call state changes or,
 * failing that, after a short delay.
 */
public class AcceptCallActivity extends Activity {

	private AcceptCallFinishReceiver finishReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finishReceiver = new AcceptCallFinishReceiver(this);
		registerReceiver(finishReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

		// A full key press needs a down event followed by an up event, in that order.
		pressHeadsetHook(KeyEvent.ACTION_DOWN);
		pressHeadsetHook(KeyEvent.ACTION_UP);

		new Handler().postDelayed(new FinishActivityRunnable(this), 2000);
	}

	private void pressHeadsetHook(int keyAction) {
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
		button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, KeyEvent.KEYCODE_HEADSETHOOK));
		// Only receivers holding the CALL_PRIVILEGED permission get this ordered broadcast.
		sendOrderedBroadcast(button, "android.permission.CALL_PRIVILEGED");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
}
