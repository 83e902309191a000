/*
 * Draws the speakerphone mode home-screen widget, an icon for the current mode that sends a
 * broadcast when tapped. updateSpeakerPhoneWidget rebuilds the view and pushes it to every
 * instance of this provider. onUpdate calls it, and the other lifecycle callbacks only log.
 */
package com.evvaria.smartanswercall;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetSpeakerPhone extends AppWidgetProvider
{
	/**
	 * Update Speaker mode widget call after setting changed
	 */
	public static void updateSpeakerPhoneWidget(Context context)
	{
		// Settings are reloaded first; the saved mode is then used directly as an index into
		// callModeIcons, so it must stay within that array's bounds.
		AppSettings.loadSettings(context);
		// Build widget update
		RemoteViews remViews = new RemoteViews(context.getPackageName(), R.layout.wl_speakerphone);
		// Set current icon
		remViews.setImageViewResource(R.id.WidgetSpeakerphone,
				AppSettings.callModeIcons[AppSettings.getSpeakerphoneMode()]);
		// Set click event for image widget
		remViews.setOnClickPendingIntent(R.id.WidgetSpeakerphone, PendingIntent.getBroadcast(context, 0,
				new Intent("com.evvaria.smartanswercall.CLICK_WIDGET_SPEAKERPHONE"), 0));
		// Push widget update
		ComponentName cn = new ComponentName(context, WidgetSpeakerPhone.class);
		// Passing the provider's ComponentName updates every placed instance of this widget at
		// once, rather than one widget id.
		AppWidgetManager.getInstance(context).updateAppWidget(cn, remViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		CallHelper.log("[WidgetSpeakerPhone] onDeleted()");
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		CallHelper.log("[WidgetSpeakerPhone] onDisabled()");
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		CallHelper.log("[WidgetSpeakerPhone] onEnabled()");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		CallHelper.log("[WidgetSpeakerPhone] onUpdate()");
		// appWidgetIds is not used, because the shared update already covers all instances.
		updateSpeakerPhoneWidget(context);
	}
}
