/*
 * Dispatches each broadcast by its action. Outgoing calls go to CallMonitor, and an incoming SMS
 * may start one flash round. Each widget tap flips or advances one setting, saves it and redraws
 * that widget. Settings are reloaded on every broadcast, so the static values are current before
 * any branch reads or saves them. An unmatched action does nothing beyond that load.
 */
package com.evvaria.smartanswercall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Receives outgoing calls, incoming SMS and the widgets' taps.
 */
public class AnswerCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppSettings.loadSettings(context);

		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			// Only while the call service runs, whose idle state unregisters the sensors again.
			// CallMonitor keeps the context for its sensor listeners, so it gets the application's.
			if (AppSettings.isServiceEnabled()) {
				CallMonitor.onOutgoingCall(context.getApplicationContext());
			}
		} else if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
			// One round of blinks, as the Feature tab's test toggle gives; a ringing call's blinking
			// is left as it is.
			if (AppSettings.isFlashAlertMode() && AppSettings.isFlashSmsAlert()
					&& !(AppSettings.isFlashCallAlert() && CallMonitor.getCallState() == TelephonyManager.CALL_STATE_RINGING)) {
				// The flag is static and the service reads it, so it must be set before
				// startService.
				FlashBlinkService.setBlinkEnabled(false);
				context.startService(new Intent(context, FlashBlinkService.class));
			}
		} else if ("com.evvaria.smartanswercall.CLICK_WIDGET_FLASH_ALERT".equals(action)) {
			AppSettings.setFlashAlertMode(!AppSettings.isFlashAlertMode());
			AppSettings.saveSettings(context);
			WidgetFlashAlert.updateFlashAlertWidget(context);
		} else if ("com.evvaria.smartanswercall.CLICK_WIDGET_POPUP_CALL".equals(action)) {
			AppSettings.setPopupCallMode(!AppSettings.isPopupCallMode());
			AppSettings.saveSettings(context);
			WidgetPopupCall.updatePopupCallWidget(context);
		} else if ("com.evvaria.smartanswercall.CLICK_WIDGET_SPEAKERPHONE".equals(action)) {
			// Next mode, back to 0 after the last
			AppSettings.setSpeakerphoneMode((AppSettings.getSpeakerphoneMode() + 1) % AppSettings.callModeIcons.length);
			AppSettings.saveSettings(context);
			WidgetSpeakerPhone.updateSpeakerPhoneWidget(context);
		}
	}
}
