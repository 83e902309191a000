/*
 * Writes the time since CallOverlay.startTime into the popup's state text and reposts itself once
 * a second until CallOverlay.stopTimer removes it.
 */
package com.evvaria.smartanswercall;

import android.text.format.DateUtils;

class CallTimerTask implements Runnable
{
  @Override
  public void run()
  {
    // Call connection timer
    long millis = System.currentTimeMillis() - CallOverlay.startTime;
    long seconds = millis / 1000;

    // Whole seconds are formatted as minutes and seconds; 75000 ms gives 75 seconds, shown as
    // 01:15.
    CallOverlay.stateText.setText(DateUtils.formatElapsedTime(seconds));
    CallOverlay.handler.postDelayed(CallOverlay.timerTask, 1000);
  }
}
