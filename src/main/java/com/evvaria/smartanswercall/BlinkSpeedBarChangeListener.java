/*
 * Tracks the blink-speed slider, mirroring progress into TabFeature's flashBlinkSpeed and the
 * label, and storing it when the touch ends. FlashBlinkService turns a stored index n into an on
 * time and an off time of (n + 1) * 50 ms each, matching the label.
 */
package com.evvaria.smartanswercall;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Change listener for flash blink speed slider
 */
class BlinkSpeedBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	private final TextView valueLabel;
	final TabFeature tabFeature;
	
	// constructor
	BlinkSpeedBarChangeListener(TabFeature flashsetupTab, TextView speedValue) {
		tabFeature = flashsetupTab;
		valueLabel = speedValue;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saves only when the drag ends, so one drag writes the settings once instead of on every
		// step.
		AppSettings.setFlashBlinkSpeed(tabFeature.flashBlinkSpeed);
		
		AppSettings.saveSettings(tabFeature.getApplicationContext());
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// onStopTrackingTouch saves from this field rather than from the bar.
		tabFeature.flashBlinkSpeed = progress;
		
		// Shown as (progress + 1) * 50, e.g. progress 0 shows 50 ms and progress 3 shows 200 ms.
		// This also runs for changes made by code, since fromUser is ignored.
		valueLabel.setText(String.valueOf((tabFeature.flashBlinkSpeed + 1) * 50) + " ms");
	}
}
