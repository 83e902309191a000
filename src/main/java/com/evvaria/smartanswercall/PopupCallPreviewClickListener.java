/*
 * Each click alternates between starting the popup call service in preview mode and stopping it,
 * tracking which one happened in the feature tab's flag.
 */
package com.evvaria.smartanswercall;

import android.content.Intent;
import android.view.View;

class PopupCallPreviewClickListener implements View.OnClickListener
{
	final TabFeature feature;

	PopupCallPreviewClickListener(TabFeature feature)
	{
		this.feature = feature;
	}
	
	@Override
	public void onClick(View v)
	{
		feature.popupPreviewRunning = !feature.popupPreviewRunning;
		if (feature.popupPreviewRunning)
		{
			// POPUP_CALL_PREVIEW
			Intent startIntent = new Intent(feature, PopupCallService.class);
			// A fixed sample number gives the service caller data to show, since no real call is
			// taking place.
			startIntent.putExtra("INCOMING_NUMBER", "1234567890");
			startIntent.putExtra("POPUP_CALL_PREVIEW", true);
			feature.startService(startIntent);
		}
		else
		{
			Intent stopIntent = new Intent(feature, PopupCallService.class);
			feature.stopService(stopIntent);
		}
	}
}
