/*
 * Each start shows CallOverlay with the caller's number. A preview start stops there. A real call
 * records the top task in lastTask and runs PopupCallTask 500 ms later. onDestroy cancels any
 * pending task and hides the overlay, so stopping the service removes the popup.
 */
package com.evvaria.smartanswercall;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

/**
 * Shows the popup call window while it runs. On a ringing call it brings the app that was in use
 * back to the front, over the incoming-call screen, with the popup on top.
 */
public class PopupCallService extends Service {

	/** Top running task when the phone started ringing; PopupCallTask moves it to the front */
	static ActivityManager.RunningTaskInfo lastTask = null;

	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean preview = intent.getBooleanExtra("POPUP_CALL_PREVIEW", false);
		CallOverlay.showOverlay(this, intent.getStringExtra("INCOMING_NUMBER"), preview);

		if (!preview) {
			ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one entry, the task at the front when the call started ringing.
			List<ActivityManager.RunningTaskInfo> tasks = activityMgr.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				lastTask = tasks.get(0);
				// Posted on the main looper, and removed in onDestroy if the service stops first.
				handler.postDelayed(new PopupCallTask(this), 500);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every callback and message, including a PopupCallTask that has not
		// run yet.
		handler.removeCallbacksAndMessages(null);
		CallOverlay.hideOverlay(this);
	}

	static void moveTaskToFront(Context context, int taskId) {
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Flags 0 bring the task forward with no extra options.
		activityMgr.moveTaskToFront(taskId, 0);
	}
}
