/*
 * Runs an accelerometer calibration session on a TabSensor, one click to start and the next to
 * stop. Starting resets the shake tracking fields and registers the tab's shared sensorListener.
 * Stopping either keeps the session running when the recorded peak is too low, or unregisters and
 * saves thresholds derived from that peak. The tab's sensorManager field marks whether a session
 * holds the listener, and the proximity toggle stays disabled while this session runs.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Toast;

/**
 * Click listener for accelerometer sensitivity calibrate button
 */
class AccelerometerCalibrationClickListener implements View.OnClickListener {
	final TabSensor tabSensor;
	
	// constructor
	AccelerometerCalibrationClickListener(TabSensor sensorTab) {
		tabSensor = sensorTab;
	}
	
	@Override
	public void onClick(View v) {
		// The flag is flipped first, and the branches below act on its new value.
		tabSensor.shakeListening = !tabSensor.shakeListening;
		
		// save last detected accelerometer sensitivity
		if (tabSensor.shakeListening) {
			// A non-null sensorManager means a session, this one or a proximity one, already holds
			// the listener, so nothing is registered twice.
			if (tabSensor.sensorManager == null) {
				tabSensor.proximityToggle.setEnabled(false);
				// Every tracking value is reset to -1 and both bars to 0, so readings from an
				// earlier run don't carry into this one.
				tabSensor.shakeSampleTime = -1;
				tabSensor.lastShakeTime = -1;
				tabSensor.prevAccelX = -1;
				tabSensor.prevAccelY = -1;
				tabSensor.prevAccelZ = -1;
				tabSensor.shakeMagnitude = -1;
				tabSensor.shakeThresholdBar.setProgress(0);
				tabSensor.shakeThresholdBar.setSecondaryProgress(0);
				tabSensor.sensorManager = (SensorManager)tabSensor.getSystemService(Context.SENSOR_SERVICE);
				tabSensor.accelerometerSensor = tabSensor.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// SENSOR_DELAY_GAME delivers samples faster than SENSOR_DELAY_NORMAL, which the
				// proximity session uses.
				tabSensor.sensorManager.registerListener(tabSensor.sensorListener, tabSensor.accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
				CallHelper.log(">>> [SENSOR] Accelerometer Sensor Register");
			}
		}
		else {
			if (tabSensor.sensorManager != null) {
				// A peak below 500 is refused: the flag and toggle are set back on, the sensor
				// stays registered and the user is told nothing was saved.
				if (tabSensor.shakeMagnitude < 500) {
					tabSensor.shakeListening = true;
					tabSensor.shakeToggle.setChecked(true);
					Toast.makeText(tabSensor.getApplicationContext(), tabSensor.getResources().getString(R.string.sensitivity_not_saved), Toast.LENGTH_SHORT).show();
				}
				else {
					tabSensor.proximityToggle.setEnabled(true);
					tabSensor.sensorManager.unregisterListener(tabSensor.sensorListener);
					tabSensor.sensorManager = null;
					CallHelper.log(">>> [SENSOR] Accelerometer Sensor Unregister");
					// save button is pressed
					float tempThreshold = tabSensor.shakeMagnitude * 7 / 10;
					AppSettings.setShakeThreshold(tempThreshold);
					AppSettings.setShakeMaxValue(tabSensor.shakeMagnitude);
					
					AppSettings.saveSettings(tabSensor.getApplicationContext());
					
					// The casts truncate to int for the bar, which shows the threshold as progress
					// and the peak as secondary progress.
					tabSensor.shakeThresholdBar.setProgress((int)tempThreshold);
					tabSensor.shakeThresholdBar.setSecondaryProgress((int)tabSensor.shakeMagnitude);
					Toast.makeText(tabSensor.getApplicationContext(), tabSensor.getResources().getString(R.string.sensitivity_saved), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
