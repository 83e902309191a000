/*
 * Runs a proximity calibration session on a TabSensor, one click to start and the next to stop.
 * Starting resets the recorded min and max, blanks the min/max text and registers the tab's shared
 * sensorListener for the proximity sensor. Stopping unregisters, then saves the min, the max and
 * their midpoint as the threshold. The shake toggle is disabled during the session, because both
 * sessions use the same sensorManager field and listener.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Toast;

/**
 * Click listener for proximity sensitivity calibrate button
 */
class ProximityCalibrationClickListener implements View.OnClickListener {
	final TabSensor tabSensor;
	
	// constructor
	ProximityCalibrationClickListener(TabSensor sensorTab) {
		tabSensor = sensorTab;
	}
	
	@Override
	public void onClick(View v) {
		tabSensor.proximityListening = !tabSensor.proximityListening;
		
		// save last detected proximity sensitivity
		if (tabSensor.proximityListening) {
			// A non-null sensorManager means a session already holds the listener, so it is not
			// registered again.
			if (tabSensor.sensorManager == null) {
				tabSensor.shakeToggle.setEnabled(false);
				// Min and max start at opposite extremes, and the text shows "--" for both until a
				// result is saved.
				tabSensor.proximityMin = Float.MAX_VALUE;
				tabSensor.proximityMax = 0f;
				tabSensor.minMaxText.setText(tabSensor.getResources().getString(R.string.min_value) + "--" + "\n" + tabSensor.getResources().getString(R.string.max_value) + "--");
				tabSensor.sensorManager = (SensorManager)tabSensor.getSystemService(Context.SENSOR_SERVICE);
				tabSensor.proximitySensor = tabSensor.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				tabSensor.sensorManager.registerListener(tabSensor.sensorListener, tabSensor.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
				CallHelper.log(">>> [SENSOR] Proximity Sensor Register");
			}
		}
		else {
			if (tabSensor.sensorManager != null) {
				// Unlike the accelerometer session, there is no minimum check here, so stopping
				// always unregisters and saves.
				tabSensor.shakeToggle.setEnabled(true);
				tabSensor.sensorManager.unregisterListener(tabSensor.sensorListener);
				tabSensor.sensorManager = null;
				CallHelper.log(">>> [SENSOR] Proximity Sensor Unregister");
				// save button is pressed
				if (tabSensor.proximityMin == Float.MAX_VALUE)
					tabSensor.proximityMin = 1f;
				// The threshold is the midpoint of min and max, for example min 0 and max 5 give
				// 2.5. If min still equals Float.MAX_VALUE it was set to 1 just above, so with max
				// 0 the threshold is 0.5.
				AppSettings.setProximityThreshold((tabSensor.proximityMin + tabSensor.proximityMax) / 2);
				AppSettings.setProximityMinValue(tabSensor.proximityMin);
				AppSettings.setProximityMaxValue(tabSensor.proximityMax);
				
				AppSettings.saveSettings(tabSensor.getApplicationContext());
				
				tabSensor.minMaxText.setText(tabSensor.getResources().getString(R.string.min_value) + tabSensor.proximityMin + "\n" + tabSensor.getResources().getString(R.string.max_value) + tabSensor.proximityMax);
				Toast.makeText(tabSensor.getApplicationContext(), tabSensor.getResources().getString(R.string.sensitivity_saved), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
