/*
 * Ends the call from the popup's end button while it rings or is active. It acts only in popup
 * mode and only when the popup was built with a real caller photo, vibrating for 100 ms and
 * tinting the top bar as feedback.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;

class EndButtonListener implements OnClickListener
{
  private final boolean defaultPhoto;
  private final Context context;

  EndButtonListener(boolean defaultPhoto, Context context)
  {
    this.defaultPhoto = defaultPhoto;
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode() && (defaultPhoto == false))
    {
      // Ringing or on call
      if (CallMonitor.getCallState() != TelephonyManager.CALL_STATE_IDLE)
      {
        CallHelper.vibrate(context, 100);
        CallHelper.endCall(context);

        // Background
        CallOverlay.topLayout.setBackgroundColor(0x80FF8080);
      }
    }
  }
}
