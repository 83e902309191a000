/*
 * Builds the four-tab settings screen, each tab hosting its own activity started through an
 * Intent. Tabs are added in the order Setup, Feature, Sensor, Help, so Setup is the first one
 * shown.
 */
package com.evvaria.smartanswercall;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Tabbed settings screen opened after the licence check.
 */
@SuppressWarnings("deprecation")
public class AnswerCallActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTab("Setup", R.string.tab_setup, TabSetup.class);
		addTab("Feature", R.string.tab_feature, TabFeature.class);
		addTab("Sensor", R.string.tab_sensor, TabSensor.class);
		addTab("Help", R.string.tab_help, TabHelp.class);
	}

	/**
	 * tag is the key used to look the tab up, label is a string resource for its indicator, and
	 * tabClass is the activity shown as its content.
	 */
	private void addTab(String tag, int label, Class<?> tabClass) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, tabClass)));
	}
}
