/*
 * Stores the chosen popup window position whenever the spinner selection changes; clearing the
 * selection does nothing.
 */
package com.evvaria.smartanswercall;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for PopupCallPosition Spinner item selection
 */
class PopupCallPositionSelectListener implements AdapterView.OnItemSelectedListener
{
	final TabFeature feature;

	PopupCallPositionSelectListener(TabFeature feature)
	{
		this.feature = feature;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Save popup call position index
		feature.popupCallPosition = pos;
		// pos is the zero-based spinner index, stored as is, the same index onCreate passes back
		// to setSelection.
		AppSettings.setPopupCallPosition(feature.popupCallPosition);
		AppSettings.saveSettings(feature.getApplicationContext());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{}
}
