/*
 * Waits the configured delay and then runs AutoAnswerTask on the Handler created with the service.
 */
package com.evvaria.smartanswercall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Started by CallMonitor on a ringing call when auto answer is on: AutoAnswerTask answers after the
 * chosen delay and stops the service.
 */
public class AutoAnswerCallService extends Service {

	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppSettings.loadSettings(this);
		// Item i of spin_delay_before_answer means i seconds
		handler.postDelayed(new AutoAnswerTask(this), AppSettings.getDelayBeforeAnswer() * 1000L);
		// Not sticky: if the service is killed, it is not restarted, and a pending answer is
		// dropped.
		return START_NOT_STICKY;
	}
}
