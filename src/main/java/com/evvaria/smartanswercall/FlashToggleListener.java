/*
 * Toggles the flash blink service from a tab feature's button. It flips the shared flag on the
 * feature first, so the branch below acts on the new state, and switches blinking off before
 * starting the service.
 */
package com.evvaria.smartanswercall;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class FlashToggleListener implements OnClickListener
{
  final TabFeature feature;

  FlashToggleListener(TabFeature feature)
  {
    this.feature = feature;
  }

  @Override
  public void onClick(View v)
  {
    feature.flashServiceRunning = !feature.flashServiceRunning;

    if (feature.flashServiceRunning == true)
    {
      FlashBlinkService.setBlinkEnabled(false);
      feature.startService(new Intent(feature, FlashBlinkService.class));
    }
    else
    {
      feature.stopService(new Intent(feature, FlashBlinkService.class));
    }
  }
}
