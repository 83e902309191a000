/*
 * Tracks the blink-count slider. Every progress change updates TabFeature's flashBlinkCount and
 * the label, and the value is stored only when the touch ends. FlashBlinkService turns a stored
 * index n into (n + 1) * 2 flash switches, which is n + 1 blinks.
 */
package com.evvaria.smartanswercall;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Change listener for flash blink count slider
 */
class BlinkCountBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	private final TextView valueLabel;
	final TabFeature tabFeature;
	
	// constructor
	BlinkCountBarChangeListener(TabFeature flashsetupTab, TextView blinkValue) {
		tabFeature = flashsetupTab;
		valueLabel = blinkValue;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saves only when the drag ends, so one drag writes the settings once instead of on every
		// step.
		AppSettings.setFlashBlinkCount(tabFeature.flashBlinkCount);
		
		AppSettings.saveSettings(tabFeature.getApplicationContext());
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Written on every change, including changes made by code. onStopTrackingTouch saves this
		// field, not the bar's value.
		tabFeature.flashBlinkCount = progress;
		
		// The label is one-based, e.g. progress 0 shows 1 blink and progress 4 shows 5.
		valueLabel.setText(String.valueOf(tabFeature.flashBlinkCount + 1) + " " + tabFeature.getResources().getString(R.string.blink_count_unit));
	}
}
