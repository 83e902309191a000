/*
 * Toggles microphone mute from the popup icon. It flips CallOverlay.muted without reading the
 * audio state again, so tint and request track the value read in startConnectedView.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.View.OnClickListener;

class MuteClickListener implements OnClickListener
{
  private final Context context;

  MuteClickListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onClick(View v)
  {
    if (AppSettings.isPopupCallMode())
    {
      CallHelper.vibrate(context, 100);
      CallOverlay.muted = !CallOverlay.muted;

      CallOverlay.muteIcon.setColorFilter(CallOverlay.colors[CallOverlay.muted ? 1 : 0], PorterDuff.Mode.SRC_ATOP);

      // Toggle mic mute
      CallHelper.setMicMute(context, CallOverlay.muted);
    }
  }
}
