/*
 * Draws the popup call home-screen widget, an icon showing whether popup call mode is on that
 * sends a broadcast when tapped. updatePopupCallWidget rebuilds the view and pushes it to every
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

public class WidgetPopupCall extends AppWidgetProvider
{
	/**
	 * Update Popup Call Mode widget after setting changed
	 */
	public static void updatePopupCallWidget(Context context)
	{
		// Settings are reloaded first so the icon follows the saved flag: index 1 when popup call
		// mode is on, 0 when it is off.
		AppSettings.loadSettings(context);
		// Build widget update
		RemoteViews remViews = new RemoteViews(context.getPackageName(), R.layout.wl_popup_call);
		// Set current icon
		remViews.setImageViewResource(R.id.WidgetPopupCall,
				AppSettings.popupIcons[(AppSettings.isPopupCallMode() == true) ? 1 : 0]);
		// Set click event for image widget
		remViews.setOnClickPendingIntent(R.id.WidgetPopupCall, PendingIntent.getBroadcast(context, 0,
				new Intent("com.evvaria.smartanswercall.CLICK_WIDGET_POPUP_CALL"), 0));
		// Push widget update
		ComponentName cn = new ComponentName(context, WidgetPopupCall.class);
		// Passing the provider's ComponentName updates every placed instance of this widget at
		// once, rather than one widget id.
		AppWidgetManager.getInstance(context).updateAppWidget(cn, remViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);
		CallHelper.log("[WidgetPopupCall] onDeleted()");
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		CallHelper.log("[WidgetPopupCall] onDisabled()");
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		CallHelper.log("[WidgetPopupCall] onEnabled()");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		CallHelper.log("[WidgetPopupCall] onUpdate()");
		// appWidgetIds is not used, because the shared update already covers all instances.
		updatePopupCallWidget(context);
	}
}
