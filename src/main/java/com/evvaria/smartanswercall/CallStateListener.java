/*
 * Forwards each phone state change to the matching CallMonitor handler, passing the owning
 * service's application context. Only the ringing case passes the incoming number on, and any
 * other state value is ignored.
 */
package com.evvaria.smartanswercall;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Listen call states
 *
 */
class CallStateListener extends PhoneStateListener {
	
	final AnswerCallService service;
	
	/**
	 * Constructor
	 * @param service
	 */
	CallStateListener(final AnswerCallService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			CallMonitor.onCallIdle(service.getApplicationContext());
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			CallMonitor.onCallOffhook(service.getApplicationContext());
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			CallMonitor.onCallRinging(service.getApplicationContext(), incomingNumber);
			break;
		}
	}
	
}
