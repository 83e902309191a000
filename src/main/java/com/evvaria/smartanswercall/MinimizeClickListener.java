/*
 * Shrinks the connected popup on demand in popup mode, using the same scale animation as
 * auto-minimize, with a short vibration as feedback.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

class MinimizeClickListener implements OnClickListener
{
  private final Context context;

  MinimizeClickListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode())
    {
      CallHelper.vibrate(context, 100);

      // Start scale animation
      CallOverlay.startScaleAnimation(context);
    }
  }
}
