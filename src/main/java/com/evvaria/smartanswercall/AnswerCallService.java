/*
 * Background service that registers a CallStateListener with TelephonyManager in onCreate and
 * removes it in onDestroy. Call-state changes therefore reach CallMonitor only while the service
 * lives. Each start either stops the service or posts or cancels the ongoing notification under
 * NOTIFICATION_ID.
 */
package com.evvaria.smartanswercall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Call service: listens to the call state and hands it to CallMonitor through CallStateListener.
 * While the setting holds, an ongoing status-bar notification shows that it runs.
 */
public class AnswerCallService extends Service {

	/**
	 * One id serves the notify and both cancels, so a later notify replaces the earlier
	 * notification instead of adding a second one.
	 */
	private static final int NOTIFICATION_ID = 1;

	private TelephonyManager telMgr;
	private CallStateListener callStateListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telMgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Each start re-reads the settings, so a restart applies a changed status-bar setting to a
	 * running service; while the service is switched off, a start stops it again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppSettings.loadSettings(this);
		if (!AppSettings.isServiceEnabled()) {
			stopSelf();
			// Not sticky here, so the system does not recreate a service that is switched off.
			return START_NOT_STICKY;
		}
		NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (AppSettings.isShowStatusBarIcon()) {
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(getString(R.string.app_name))
					.setOngoing(true)
					.getNotification();
			notificationMgr.notify(NOTIFICATION_ID, notification);
		} else {
			notificationMgr.cancel(NOTIFICATION_ID);
		}
		// Sticky: if the process is killed, the system recreates the service, and onCreate
		// registers the listener again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// LISTEN_NONE with the same listener object unregisters it. A new listener instance would
		// not match.
		telMgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
