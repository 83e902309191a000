/*
 * Handles the end call icon that appears once the popup is minimized. In popup mode and with any
 * non-idle call state, it vibrates, ends the call and plays a zoom-out on the icon. Unlike the end
 * button, it does not check the photo flag.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class EndCallClickListener implements OnClickListener
{
  private final Context context;

  EndCallClickListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode())
    {
      if (CallMonitor.getCallState() != TelephonyManager.CALL_STATE_IDLE)
      {
        CallHelper.vibrate(context, 100);

        // Disconnect
        CallHelper.endCall(context);

        // Animation
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        CallOverlay.endCallIcon.startAnimation(animation);
      }
    }
  }
}
