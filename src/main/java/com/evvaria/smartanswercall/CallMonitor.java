package com.evvaria.smartanswercall;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

/**
 * Speakerphone modes: 0 off, 1 flip, 2 proximity, 3 on
 */
public class CallMonitor {

	/**
	 * Set only in registerSensor. The listeners use it, so it stays null until a sensor has been
	 * registered.
	 */
	static Context appContext = null;
	
	/**
	 * The listeners read this to decide which gestures apply; it changes only in the three onCall
	 * handlers.
	 */
	static int callState = TelephonyManager.CALL_STATE_IDLE;
	
	private static boolean incomingCall = false;
	static boolean outgoingCall = false;
	
	static boolean callConnected = false;
	
	private static SensorManager sensorMgr = null;
	/**
	 * A null field means that sensor is not registered; registerSensor and unregisterSensors
	 * depend on it.
	 */
	private static Sensor orientationSensor = null;
	private static Sensor proximitySensor = null;
	private static Sensor accelerometerSensor = null;

	private static final SensorEventListener orientationListener =
			new OrientationListener();
	private static final SensorEventListener proximityListener =
			new ProximityListener();
	private static final SensorEventListener accelerometerListener =
			new ShakeListener();
	
	static boolean speakerFlipHandled;
	
	static long orientationSampleTime;
	static long lastOrientationTime;
	static float orientationX, orientationY, orientationZ;

	static long proximityStartTime;
	static long proximityNearTime;
	/**
	 * Cleared by the first near reading after registration or a far reading; see
	 * ProximityListener.
	 */
	static boolean firstProximityEvent;
	static boolean proximityNear;
	static boolean proximityWithinWindow;
	
	// For handle flip actions in incoming / outgoing calls
	static boolean flipDetectedRinging;
	static boolean flipDetectedOffhook;
	static boolean isFaceUp;
	
	
	// For handle shake actions in incoming / outgoing calls
	static float prevAccelX;
	static float prevAccelY;
	static float prevAccelZ;
	static long shakeSampleTime;
	static long lastShakeSampleTime;
	static boolean shakeDetected;
	static boolean shakeHandled;
	

	/**
	 * When call is idle
	 * @param context
	 */
	public static void onCallIdle(Context context) {
		CallHelper.log("@@@ CALL_STATE_IDLE @@@");
		
		// Vibration after disconnection
		if (AppSettings.isCallDisconnected() &&
				callState == TelephonyManager.CALL_STATE_OFFHOOK) {
			CallHelper.log(">>> [VIB] Call Disconnected");
			CallHelper.vibrate(context, 0);
		}
		
		callState = TelephonyManager.CALL_STATE_IDLE;
		
		// Reset variables
		incomingCall = false;
		outgoingCall = false;
		callConnected = false;
		CallHelper.contactId = null;
		
		// Release proximity lock
		if (AppSettings.getSpeakerphoneMode() == 2) {
			CallHelper.setProximityWakeLock(context, false);
		}
		
		CallHelper.restoreRingerMode(context);
		
		// Show home screen on disconnection
		if (AppSettings.isHomeScreenAfterCall()) {
			Intent i = new Intent(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
		}
		
		if (AppSettings.isPopupCallMode()) {
			context.stopService(new Intent(context, PopupCallService.class));
		}
		
		if (AppSettings.isFlashAlertMode() &&
				AppSettings.isFlashCallAlert()) {
			context.stopService(new Intent(context, FlashBlinkService.class));
		}
	
		// Stop voice caller ID service
		if (AppSettings.isVoiceCallerId()) {
			CallHelper.stopTextToSpeech(context);
		}
		
		// Unregister all sensors in call ended or canceled 
		if (AppSettings.isAnswerByProximity() ||
				AppSettings.isAnswerByShake() ||
				AppSettings.isEndByFlip() ||
				AppSettings.isEndByShake() ||
				AppSettings.isSilenceRinger() ||
				AppSettings.getSpeakerphoneMode() != 0) {
			unregisterSensors();
		}
	}
	
	
	/**
	 * Register sensors with specific sensor type
	 * @param context
	 * @param sensorType
	 */
	private static void registerSensor(Context context, int sensorType) {
		sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Get application context
		appContext = context;
		
		switch (sensorType) {
		case Sensor.TYPE_ORIENTATION:
			// Each sensor is registered at most once per call. Its tracking values are reset only
			// here, so a repeated call keeps the current gesture state.
			if (orientationSensor == null) {
				// Initialize orientation values
				orientationSampleTime = -1;
				lastOrientationTime = -1;
				flipDetectedRinging = false;
				flipDetectedOffhook = false;
				isFaceUp = false;
				speakerFlipHandled = false;

				orientationSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				sensorMgr.registerListener(orientationListener,
						orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
				CallHelper.log(">>> Register Orientation Sensor");
			}
   			break;
   		case Sensor.TYPE_PROXIMITY:
   			if (proximitySensor == null) {
   				// Initialize proximity values
   				proximityNearTime = -1;
   				proximityNear = false;
   				
   				// Starts the 1000 ms window; a near reading inside it does not answer the call.
   				proximityStartTime = System.currentTimeMillis();
   				proximityWithinWindow = true;	// Always start with true
   				firstProximityEvent = true;
   				
   				proximitySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
   				sensorMgr.registerListener(proximityListener,
						proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
   				CallHelper.log(">>> Register Proximity Sensor");
   			}
   			break;
   		case Sensor.TYPE_ACCELEROMETER:
   			if (accelerometerSensor == null) {
   				// Initialize shake values
   				prevAccelX = -1;
   				prevAccelY = -1;
   				prevAccelZ = -1;
   				shakeSampleTime = -1;
   				lastShakeSampleTime = -1;
   				shakeDetected = false;
   				shakeHandled = false;
   				
   				accelerometerSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
   				sensorMgr.registerListener(accelerometerListener,
   						accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
   				CallHelper.log(">>> Register Accelerometer Sensor");
   			}
   			break;
		}
	}
	
	
	/**
	 * Unregister sensors
	 */
	private static void unregisterSensors() {
		if (orientationSensor != null) {
			sensorMgr.unregisterListener(orientationListener);
			orientationSensor = null;
			CallHelper.log(">>> Unregister Orientation Sensor");
		}
		if (proximitySensor != null) {
			sensorMgr.unregisterListener(proximityListener);
			proximitySensor = null;
			CallHelper.log(">>> Unregister Proximity Sensor");
		}
		if (accelerometerSensor != null) {
			sensorMgr.unregisterListener(accelerometerListener);
			accelerometerSensor = null;
			CallHelper.log(">>> Unregister Accelerometer Sensor");
		}
	}

	
	/**
	 * When call goes ringing
	 * @param context
	 * @param incomingNumber
	 */
	public static void onCallRinging(Context context, String incomingNumber) {
		CallHelper.log("@@@ CALL_STATE_RINGING @@@");
		callState = TelephonyManager.CALL_STATE_RINGING;
		incomingCall = true;
		
		if (AppSettings.isPopupCallMode()) {
			Intent service = new Intent(context, PopupCallService.class);
			service.putExtra("INCOMING_NUMBER", incomingNumber);
			service.putExtra("POPUP_CALL_PREVIEW", false);
			context.startService(service);
		}
		
		// Start flash blinking
		if (AppSettings.isFlashAlertMode() &&
				AppSettings.isFlashCallAlert()) {
			FlashBlinkService.setBlinkEnabled(true);
			context.startService(new Intent(context, FlashBlinkService.class));
		}
		
		// Start voice caller ID service
		if (AppSettings.isVoiceCallerId()) {
			CallHelper.startTextToSpeech(context, incomingNumber);
		}
		
		// Auto-answer service
		if (AppSettings.isAutoAnswerCall()) {
			context.startService(new Intent(context, AutoAnswerCallService.class));
		} else {
			// Register sensors to monitor flip, shake actions, proximity 
			if (AppSettings.isEndByFlip() ||
					AppSettings.isSilenceRinger() ||
					AppSettings.getSpeakerphoneMode() == 1) {
				registerSensor(context, Sensor.TYPE_ORIENTATION);
			}
			// Registered for any speakerphone mode, so proximityNear is known when the call goes
			// off-hook.
			if (AppSettings.isAnswerByProximity() ||
					AppSettings.getSpeakerphoneMode() != 0) {
				registerSensor(context, Sensor.TYPE_PROXIMITY);
			}
			if (AppSettings.isAnswerByShake() ||
					AppSettings.isEndByShake()) {
				registerSensor(context, Sensor.TYPE_ACCELEROMETER);
			}
		}
	}
	
	
	/**
	 * Restarts the 1000 ms window after a far reading, so one near reading inside it does not
	 * answer.
	 */
	public static void resetProximityWindow() {
		// Reset latest proximity event window when LOW -> HIGH
		proximityWithinWindow = true;
		firstProximityEvent = true;
		proximityStartTime = System.currentTimeMillis();
	}
	

	/**
	 * Get current call state
	 * @return
	 */
	public static int getCallState() {
		return callState;
	}
	

	/**
	 * When call is offhooked (call in progress or dialing)
	 * @param context
	 */
	public static void onCallOffhook(Context context) {
		CallHelper.log("@@@ CALL_STATE_OFFHOOK @@@");
		callState = TelephonyManager.CALL_STATE_OFFHOOK;
		
		// Blocks proximity answering once connected.
		callConnected = true;
		// Vibration after connection
		if (AppSettings.isCallConnected()) {
			CallHelper.log(">>> [VIB] Call Connected");
			CallHelper.vibrate(context, 0);
		}
		
		// Show home screen on connection
		if (AppSettings.isBlankScreenDuringCall()) {
			Intent i = new Intent(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(i);
		}
		
		// For incoming calls, set default audio path
		if (incomingCall) {
			if (AppSettings.isAutoAnswerCall()) {
				
				if (AppSettings.isForceSpeakerphone()) {
					// Set call to speakerphone
					CallHelper.setSpeakerphone(context, true);
				}
				else {
					CallHelper.setSpeakerphone(context, false);
				}
				
			} else {

				if (AppSettings.isAnswerByProximity() &&
						AppSettings.getSpeakerphoneMode() == 0) {
					CallHelper.setSpeakerphone(context, false);
				}
				else if (AppSettings.getSpeakerphoneMode() == 1) {
					if (isFaceUp) {
						// Set audio path to speaker if mobile is flipped up
						CallHelper.setSpeakerphone(context, true);
					} else {
						CallHelper.setSpeakerphone(context, false);
					}
				} else if (AppSettings.getSpeakerphoneMode() == 2) {
					// Holds this call's last reading and starts false at registration, so with no
					// reading yet the speaker is turned on.
					if (proximityNear) {
						CallHelper.setSpeakerphone(context, false);
					} else {
						// Set audio path to speaker if mobile is not in
						// proximity of the user
						CallHelper.setSpeakerphone(context, true);
					}
				} else if (AppSettings.getSpeakerphoneMode() == 3) {
					CallHelper.setSpeakerphone(context, true);
				}
			}
		}
		
		// For outgoing calls, set default audio path
		if (outgoingCall) {
			if (AppSettings.getSpeakerphoneMode() == 2) {
				if (proximityNear) {
					CallHelper.setSpeakerphone(context, false);
				} else {
					// Set audio path to speaker if mobile is not in
					// proximity of the user
					CallHelper.setSpeakerphone(context, true);
				}
			} else if (AppSettings.getSpeakerphoneMode() == 3) {
				CallHelper.setSpeakerphone(context, true);
			}
		}
		
		// Switch overlay to connected view
		if (AppSettings.isPopupCallMode()
				&& CallOverlay.isOverlayShowing()) {
			CallOverlay.startConnectedView(context);
		}
		
		// Stop flash blinking
		if (AppSettings.isFlashAlertMode() &&
				AppSettings.isFlashCallAlert()) {
			context.stopService(new Intent(context, FlashBlinkService.class));
		}
		
		// Stop voice caller ID service
		if (AppSettings.isVoiceCallerId()) {
			CallHelper.stopTextToSpeech(context);
		}
	}
	
	
	/**
	 * When call is initiated by device itself
	 * @param context
	 */
	public static void onOutgoingCall(Context context) {
		CallHelper.log("@@@ CALL_STATE_NEW_OUTGOING_CALL @@@");
		// Must be set before the off-hook state arrives so onCallOffhook applies the outgoing
		// audio path.
		outgoingCall = true;
		
		if (AppSettings.isEndByFlip() || AppSettings.getSpeakerphoneMode() == 1) {
			registerSensor(context, Sensor.TYPE_ORIENTATION);
		}
		if (AppSettings.getSpeakerphoneMode() != 0) {
			registerSensor(context, Sensor.TYPE_PROXIMITY);
		}
		if (AppSettings.isEndByShake()) {
			registerSensor(context, Sensor.TYPE_ACCELEROMETER);
		}
	}
	
}
