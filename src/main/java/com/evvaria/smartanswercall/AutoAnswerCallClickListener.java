/*
 * Click listener for the auto answer checkbox. It inverts TabFeature's autoAnswerEnabled, which
 * alone decides the new value, and hands it to AppSettings.
 */
package com.evvaria.smartanswercall;

import android.view.View;
import android.view.View.OnClickListener;

// Toggles auto answer and saves the settings
class AutoAnswerCallClickListener implements OnClickListener
{
  /**
   * The tab whose flag is toggled and whose application context is used for the save.
   */
  final TabFeature feature;

  AutoAnswerCallClickListener(TabFeature feature)
  {
    this.feature = feature;
  }

  @Override
  public void onClick(View v)
  {
    // saveSettings writes every field, so any other settings changed in memory are persisted along
    // with this toggle.
    feature.autoAnswerEnabled = !feature.autoAnswerEnabled;

    AppSettings.setAutoAnswerCall(feature.autoAnswerEnabled);
    AppSettings.saveSettings(feature.getApplicationContext());
  }
}
