/*
 * Shadows AppWidgetManager so that an update addressed to a provider is applied to every widget id
 * bound to that provider, letting tests read each widget's views afterwards.
 */
package com.evvaria.smartanswercall;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Plays the home screen's part: an update for a provider reaches each of its widgets. */
@Implements(AppWidgetManager.class)
public class HomeScreenShadow extends ShadowAppWidgetManager {
  @Implementation
  protected void updateAppWidget(ComponentName provider, RemoteViews views) {
    updateAppWidget(getAppWidgetIds(provider), views);
  }
}
