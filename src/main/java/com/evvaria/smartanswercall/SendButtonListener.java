/*
 * Answers a ringing call from the popup's send button, in popup mode and only when a real photo
 * was shown. It vibrates, tints the top bar and shows the connecting text until startConnectedView
 * replaces it with the timer.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;

class SendButtonListener implements OnClickListener
{
  private final boolean defaultPhoto;
  private final Context context;

  SendButtonListener(boolean defaultPhoto, Context context)
  {
    this.defaultPhoto = defaultPhoto;
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode() && (defaultPhoto == false))
    {
      // Only the ringing state counts here, so taps during an active call do nothing.
      if (CallMonitor.getCallState() == TelephonyManager.CALL_STATE_RINGING)
      {
        CallHelper.vibrate(context, 100);
        CallHelper.answerCall(context, false);

        // Background
        CallOverlay.topLayout.setBackgroundColor(0x8080FF80);

        // Connecting
        CallOverlay.stateText.setText(context.getResources().getString(R.string.popup_call_connecting));
      }
    }
  }
}
