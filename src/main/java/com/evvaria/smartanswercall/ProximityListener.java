/*
 * Turns proximity sensor readings into call actions. While ringing, a near reading answers the
 * call; while off-hook, it ends the call or switches the speaker off, and a far reading in
 * proximity mode switches the speaker back on. The listener shares CallMonitor's static state. A
 * near reading only answers if the first near after registration, or after the last far reading,
 * came at least one second later, so a phone that is already covered when ringing starts does not
 * answer by itself.
 */
package com.evvaria.smartanswercall;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.telephony.TelephonyManager;

class ProximityListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (
				// Speakerphone mode in ringing / offhook state
				(AppSettings.getSpeakerphoneMode() != 0 &&
					(CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING ||
						CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK)) ||
				// Call answer action in ringing state
				(AppSettings.isAnswerByProximity() && 
					CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING)) {
		
			// Readings below the configured threshold count as near; for example, with a threshold
			// of 3, a reading of 0 is near and 5 is far.
			if (event.values[0] < AppSettings.getProximityThreshold()){
				// Near
				CallHelper.log(">>> Proximity Near");
				
				CallMonitor.proximityNear = true;
				
				// Answer call
				if (CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING &&
						!CallMonitor.callConnected) {
					
					// Handle accept call only when latest proximity event is detected within window
					if (CallMonitor.firstProximityEvent) {
						// Only the first near reading after a reset is timed. A near within 1000
						// ms of proximityStartTime blocks answering until a far reading resets the
						// window; for example, a start at 0 and a near at 400 ms block, while a
						// near at 1500 ms allows.
						CallMonitor.firstProximityEvent = false;
						CallMonitor.proximityNearTime = System.currentTimeMillis();
						if ((CallMonitor.proximityNearTime -
								CallMonitor.proximityStartTime) < 1000) {
							// Near event detected within certain period
							CallMonitor.proximityWithinWindow = false;
						}
					}
					
					// Holds whenever answer-by-proximity is on or any speakerphone mode is set.
					if (CallMonitor.proximityWithinWindow &&
							((AppSettings.isAnswerByProximity() && AppSettings.getSpeakerphoneMode() == 0)
							|| AppSettings.getSpeakerphoneMode() != 0)) {
						
						// Passing false skips answerCall's second-call block. Nothing latches
						// here, so each near reading while still ringing calls answerCall again.
						CallHelper.answerCall(CallMonitor.appContext, false);
					}
				}
				
				// End call
				if (CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK) {
					// Off-hook, covering the sensor ends the call in flip mode when face-up or in
					// always-on mode (3); in proximity mode (2), it only moves audio to the
					// earpiece.
					if ((AppSettings.getSpeakerphoneMode() == 1 &&
							CallMonitor.isFaceUp) ||
							AppSettings.getSpeakerphoneMode() == 3) {
						CallHelper.endCall(CallMonitor.appContext);
					} else if (AppSettings.getSpeakerphoneMode() == 2) {
						CallHelper.setSpeakerphone(CallMonitor.appContext, false);
					}
				}
				
			} else {
				// Far
				CallHelper.log(">>> Proximity Far");
				CallMonitor.proximityNear = false;
				
				// Reset latest proximity event window when LOW -> HIGH
				if (CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING) {
					// A far reading while ringing restarts the 1000 ms window, so a later near
					// reading is judged afresh.
					CallMonitor.resetProximityWindow();
				}
				
				if (CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK &&
						AppSettings.getSpeakerphoneMode() == 2) {
					// In proximity mode, uncovering the sensor during a call routes audio back to
					// the speaker.
					CallHelper.setSpeakerphone(CallMonitor.appContext, true);
				}
			}
		}
	}

}
