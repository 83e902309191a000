/*
 * Turns orientation sensor readings into flip gestures. A face-down flip silences the ringer while
 * ringing or ends the call while off-hook, and face-up is tracked for the flip speakerphone mode
 * (1). The listener reads and writes CallMonitor's static fields, so it relies on registerSensor
 * having reset them and set appContext first. Samples are thinned to at most one every 100 ms.
 */
package com.evvaria.smartanswercall;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.telephony.TelephonyManager;

class OrientationListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings are ignored unless some enabled setting needs them in the current call state.
		if (
				// Silence ringer in ringing state
				(AppSettings.isSilenceRinger() && CallMonitor.callState ==
					TelephonyManager.CALL_STATE_RINGING) ||
				// Flip speakerphone mode in ringing / offhook state 
				(AppSettings.getSpeakerphoneMode() == 1 &&
					(CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING ||
						CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK)) ||
				// End call action in offhook state
				(AppSettings.isEndByFlip() && 
					CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK)) {
			// Record sample data of orientation sensor
			CallMonitor.orientationSampleTime = System.currentTimeMillis();
			// Throttle: only samples more than 100 ms after the last accepted one are used;
			// lastOrientationTime starts at -1, so the first sample always passes.
			if ((CallMonitor.orientationSampleTime -
					CallMonitor.lastOrientationTime) > 100) {
				CallMonitor.lastOrientationTime = CallMonitor.orientationSampleTime;
				// For TYPE_ORIENTATION, values 0 to 2 are azimuth, pitch and roll in degrees, so Y
				// is pitch and Z is roll.
				CallMonitor.orientationX = event.values[0];
				CallMonitor.orientationY = event.values[1];
				CallMonitor.orientationZ = event.values[2];
				
				// Track face-up state for flip speakerphone mode
				if (AppSettings.getSpeakerphoneMode() == 1) {
					// Face-up means pitch and roll are both within ±15 degrees; for example, Y=5
					// and Z=-10 count as face-up, but Y=40 does not.
					if (CallMonitor.orientationZ >= -15 && CallMonitor.orientationZ <= 15 &&
						CallMonitor.orientationY >= -15 && CallMonitor.orientationY <= 15) {
						CallMonitor.isFaceUp = true;
					} else {
						CallMonitor.isFaceUp = false;
					}
				}
			
				// Face-down means roll within ±15 degrees and pitch within 15 degrees of ±180; for
				// example, Y=172 or Y=-170 with Z=3.
				if ((CallMonitor.orientationZ >= -15 && CallMonitor.orientationZ <= 15) &&
					((CallMonitor.orientationY >= 165 && CallMonitor.orientationY <= 180) ||
							(CallMonitor.orientationY >= -180 && CallMonitor.orientationY <= -165))) {
					// Device in "Flip" position
					// Incoming call
					if (AppSettings.isSilenceRinger() &&
							CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING &&
							!CallMonitor.flipDetectedRinging) {

						// Latched so that later face-down samples in the same ringing phase do not
						// silence again; registerSensor resets it.
						CallMonitor.flipDetectedRinging = true;
						CallHelper.log(">>> Flip Detected");
						CallHelper.silenceRinger(CallMonitor.appContext);
					}
					// End outgoing/incoming call
					if (AppSettings.isEndByFlip() &&
							CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK &&
							!CallMonitor.flipDetectedOffhook) {

						// Latched so that endCall runs once despite repeated face-down samples.
						CallMonitor.flipDetectedOffhook = true;
						CallHelper.log(">>> Flip Detected");
						CallHelper.endCall(CallMonitor.appContext);
					}
				}
				
				// For outgoing calls, set the audio path once from the flip state
				if (CallMonitor.outgoingCall &&
						AppSettings.getSpeakerphoneMode() == 1 &&
						!CallMonitor.speakerFlipHandled) {
					// Handle off-hook audio path
					CallMonitor.speakerFlipHandled = true;
					// Reached only once per registration because speakerFlipHandled was latched
					// just above. The first accepted sample decides the outgoing call's audio
					// path: face-up gives the speaker, and anything else gives the earpiece.
					if (CallMonitor.isFaceUp) {
						CallHelper.setSpeakerphone(CallMonitor.appContext, true);
					} else {
						CallHelper.setSpeakerphone(CallMonitor.appContext, false);
					}
				}
			}
		}
	}

}
