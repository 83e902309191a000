/*
 * Toggles the speakerphone from the popup icon in popup mode. It flips the cached
 * CallOverlay.speakerOn, retints the icon from the two-color table and passes the new state to
 * CallHelper.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.View.OnClickListener;

class SpeakerClickListener implements OnClickListener
{
  private final Context context;

  SpeakerClickListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode())
    {
      CallHelper.vibrate(context, 100);
      CallOverlay.speakerOn = !CallOverlay.speakerOn;

      CallOverlay.speakerIcon.setColorFilter(CallOverlay.colors[CallOverlay.speakerOn ? 1 : 0], PorterDuff.Mode.SRC_ATOP);

      // Toggle speakerphone
      CallHelper.setSpeakerphone(context, CallOverlay.speakerOn);
    }
  }
}
