/*
 * Draws the flash alert home-screen widget, an icon showing whether flash alert mode is on that
 * sends a broadcast when tapped. updateFlashAlertWidget rebuilds the view and pushes it to every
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

public class WidgetFlashAlert extends AppWidgetProvider
{
	/**
	 * Update Flash Alert Mode widget after setting changed
	 */
	public static void updateFlashAlertWidget(Context context)
	{
		// Settings are reloaded first so the icon index follows the saved flag: 1 when flash alert
		// mode is on, 0 when it is off.
		AppSettings.loadSettings(context);
		// Build widget update
		RemoteViews remViews = new RemoteViews(context.getPackageName(), R.layout.wl_flash_alert);
		// Set current icon
		remViews.setImageViewResource(R.id.WidgetFlashAlert,
				AppSettings.flashIcons[(AppSettings.isFlashAlertMode() == true) ? 1 : 0]);
		// Set click event for image widget
		remViews.setOnClickPendingIntent(R.id.WidgetFlashAlert, PendingIntent.getBroadcast(context, 0,
				new Intent("com.evvaria.smartanswercall.CLICK_WIDGET_FLASH_ALERT"), 0));
		// Push widget update
		ComponentName cn = new ComponentName(context, WidgetFlashAlert.class);
		// Passing the provider's ComponentName updates every placed instance of this widget at
		// once, rather than one widget id.
		AppWidgetManager.getInstance(context).updateAppWidget(cn, remViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		CallHelper.log("[WidgetFlashAlert] onDeleted()");
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		CallHelper.log("[WidgetFlashAlert] onDisabled()");
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		CallHelper.log("[WidgetFlashAlert] onEnabled()");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		CallHelper.log("[WidgetFlashAlert] onUpdate()");
		// appWidgetIds is not used, because the shared update already covers all instances.
		updateFlashAlertWidget(context);
	}
}
