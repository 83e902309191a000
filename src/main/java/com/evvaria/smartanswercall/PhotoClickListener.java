/*
 * Silences the ringer when the caller photo is tapped. This happens only in popup mode, only for a
 * popup built with a real photo, and only while the phone is ringing; any other tap is ignored.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;

class PhotoClickListener implements OnClickListener
{
  private final boolean defaultPhoto;
  private final Context context;

  PhotoClickListener(boolean defaultPhoto, Context context)
  {
    this.defaultPhoto = defaultPhoto;
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode() && (defaultPhoto == false))
    {
      if (CallMonitor.getCallState() == TelephonyManager.CALL_STATE_RINGING)
      {
        CallHelper.vibrate(context, 100);
        CallHelper.silenceRinger(context);
      }
    }
  }
}
