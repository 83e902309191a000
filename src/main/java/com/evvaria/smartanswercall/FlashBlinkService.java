/*
 * Drives the camera torch from a Handler message loop. onStartCommand turns the settings into an
 * interval and a switch count, then queues message 1 for FlashBlinkHandler, which switches the
 * flash through setFlash. onDestroy drops pending messages, turns the torch off and releases the
 * camera. The camera is opened once per service instance and stays null if opening fails.
 */
package com.evvaria.smartanswercall;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;

/**
 * Blinks the camera flash: each round turns it on and off the chosen count, and rounds repeat
 * while blinkEnabled holds. FlashBlinkHandler runs the rounds.
 */
@SuppressWarnings("deprecation")
public class FlashBlinkService extends Service {

	/** Rounds repeat while this holds; off, the service stops after one round */
	static boolean blinkEnabled = false;

	Camera camera = null;
	/** Flash switches left in this round */
	int blinkRepeats;
	/** Pause between rounds in ms */
	int flashPeriod = 1000;
	/** Time the flash stays on or off in ms */
	int blinkInterval;
	/**
	 * Mirrors the last call to setFlash, and is true before any call.
	 */
	boolean flashOff = true;
	final FlashBlinkHandler blinkHandler = new FlashBlinkHandler(this);

	static void setBlinkEnabled(boolean enabled) {
		blinkEnabled = enabled;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// No camera: the handler stops the service
			CallHelper.log("[FlashBlink] Camera not available");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppSettings.loadSettings(this);
		// For example, speed index 3 gives (3 + 1) * 50 = 200 ms on and 200 ms off.
		blinkInterval = (AppSettings.getFlashBlinkSpeed() + 1) * 50;
		// Each blink is one on switch and one off switch, so count index 2 gives (2 + 1) * 2 = 6
		// switches, which is three blinks.
		blinkRepeats = (AppSettings.getFlashBlinkCount() + 1) * 2;
		// Dropping a queued message first makes a repeated start restart the loop rather than run
		// two loops at once.
		blinkHandler.removeMessages(1);
		blinkHandler.sendEmptyMessage(1);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		blinkHandler.removeMessages(1);
		if (camera != null) {
			// The torch is switched off before release. This is skipped when onCreate could not
			// open the camera.
			setFlash(false);
			camera.release();
			camera = null;
		}
	}

	void setFlash(boolean on) {
		// camera must be non-null here.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		flashOff = !on;
	}
}
