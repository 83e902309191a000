/*
 * Detects shakes from accelerometer samples and, through CallHelper, answers a ringing call or
 * ends an off-hook one, each at most once per registration, with a 200 ms vibration as feedback.
 * Samples are taken at most every 100 ms and compared with the previous accepted sample, which is
 * stored in CallMonitor's static fields that registerSensor resets.
 */
package com.evvaria.smartanswercall;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.telephony.TelephonyManager;

class ShakeListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (
				// Answer call by shake in ringing state
				(AppSettings.isAnswerByShake() && CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING) ||
				// End call by shake in offhook state
				(AppSettings.isEndByShake() && CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK)) {
		
			// Record sample data of shake sensor
	        CallMonitor.shakeSampleTime = System.currentTimeMillis();
	        
	        // Throttle: only samples more than 100 ms apart are used; the initial -1 lets the
	        // first sample pass.
	        if ((CallMonitor.shakeSampleTime - CallMonitor.lastShakeSampleTime) > 100) {

	        	long diffTime = (CallMonitor.shakeSampleTime -
	                    CallMonitor.lastShakeSampleTime);
	        	CallMonitor.lastShakeSampleTime = CallMonitor.shakeSampleTime;
	        	float accelX = event.values[0];
	        	float accelY = event.values[1];
	        	float accelZ = event.values[2];
	        	// Speed is the change in the summed axes divided by the elapsed milliseconds,
	        	// times 10000; for example, sums of 9.8 then 19.8 over 200 ms give 10/200*10000 =
	        	// 500. The first sample is compared with the -1 seeds over an elapsed time equal
	        	// to the whole clock value, so its speed is tiny.
	        	float speed = Math.abs(accelX + accelY + accelZ -
	        	                    	CallMonitor.prevAccelX -
	        	                    	CallMonitor.prevAccelY -
	        	                    	CallMonitor.prevAccelZ)
	        	                    	/ diffTime * 10000;

	        	if (speed > AppSettings.getShakeThreshold()) {
	        		// shakeDetected latches so that one shake answers only once; it is reset only
	        		// when the accelerometer is registered again.
	        		if (CallMonitor.callState == TelephonyManager.CALL_STATE_RINGING &&
	        				AppSettings.isAnswerByShake() && !CallMonitor.shakeDetected) {
		            	// Denoise repeated shake events by locking detection state
	            		CallMonitor.shakeDetected = true;

	            		CallHelper.log(">>> Shake Detected");

	            		// Vibrate
		            	CallHelper.vibrate(CallMonitor.appContext, 200);
		            	CallHelper.answerCall(CallMonitor.appContext, false);
		            }
	        		// A separate latch guards the end action, so a shake that answered the call
	        		// can still end it later.
	        		if (CallMonitor.callState == TelephonyManager.CALL_STATE_OFFHOOK &&
	        				AppSettings.isEndByShake() && !CallMonitor.shakeHandled) {
		            	// Denoise repeated shake events by locking detection state
	            		CallMonitor.shakeHandled = true;

	            		CallHelper.log(">>> Shake Detected");
	            		
	            		// Vibrate
		            	CallHelper.vibrate(CallMonitor.appContext, 200);
		            	CallHelper.endCall(CallMonitor.appContext);
	        		}
	        	}
	        	// The previous values are updated on every accepted sample, above the threshold or
	        	// not, so speed always compares consecutive accepted samples.
	        	CallMonitor.prevAccelX = accelX;
	        	CallMonitor.prevAccelY = accelY;
	        	CallMonitor.prevAccelZ = accelZ;
	        }
		}
	}

}
