/*
 * Feeds raw sensor events into TabSensor's calibration state. Proximity readings widen the running
 * minimum and maximum shown in minMaxText. Accelerometer readings become a shake speed that drives
 * shakeThresholdBar and raises the peak in shakeMagnitude. All state lives in TabSensor fields, so
 * the tab's reset values decide where each calibration starts. Readings are also written through
 * CallHelper.log.
 */
package com.evvaria.smartanswercall;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Event listener for the proximity and shake calibrations
 */
class CalibrationSensorListener implements SensorEventListener {
	final TabSensor tabSensor;
	
	// constructor
	CalibrationSensorListener(TabSensor sensorTab) {
		tabSensor = sensorTab;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// One listener serves both calibrations, and the event's sensor type picks the branch.
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// log proximity sensor values
			float currentReading = event.values[0];
			// proximityMax keeps the highest reading and proximityMin the lowest. They are seeded with
			// 0 and Float.MAX_VALUE, so the first reading sets both.
			if (currentReading > tabSensor.proximityMax)
				tabSensor.proximityMax = currentReading;
			if (currentReading < tabSensor.proximityMin)
				tabSensor.proximityMin = currentReading;
			
			CallHelper.log(">>> [SENSOR_PROXIMITY] pro_min_value = " + tabSensor.proximityMin + ", pro_max_value = " + tabSensor.proximityMax);
			tabSensor.minMaxText.setText(tabSensor.getResources().getString(R.string.min_value) + tabSensor.proximityMin + "\n" + tabSensor.getResources().getString(R.string.max_value) + tabSensor.proximityMax);
		}
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// log accelerometer sensor values
			tabSensor.shakeSampleTime = System.currentTimeMillis();
			// Samples within 100 ms of the last accepted one are dropped, which also keeps
			// diffTime above zero. lastShakeTime starts at -1, so the first sample always passes
			// with a near-zero speed.
			if (tabSensor.shakeSampleTime - tabSensor.lastShakeTime > 100) {
				// Taken before lastShakeTime is overwritten, because the speed divides by it.
				long diffTime = tabSensor.shakeSampleTime - tabSensor.lastShakeTime;
				tabSensor.lastShakeTime = tabSensor.shakeSampleTime;
				// Only the sum of the three axes is compared. For example, +1 on x and -1 on y
				// give a speed of zero.
				float accelerationX = event.values[0];
				float accelerationY = event.values[1];
				float accelerationZ = event.values[2];
				// prevAccelX, prevAccelY and prevAccelZ hold the previous x, y and z.
				// Speed is the change in the axis sum per ms times 10000, e.g. 1.5 over 150 ms
				// gives 100.
				float speed = Math.abs(accelerationX + accelerationY + accelerationZ - tabSensor.prevAccelX - tabSensor.prevAccelY - tabSensor.prevAccelZ) / diffTime * 10000;
				// shakeMagnitude never decreases in this listener.
				if (speed > tabSensor.shakeMagnitude)
					tabSensor.shakeMagnitude = speed;
				CallHelper.log(">>> [SENSOR_ACCELEROMETER] speed = " + speed + ", acc_max_value = " + tabSensor.shakeMagnitude);
				// The bar's progress shows the current speed truncated to int, and its secondary
				// progress shows the peak.
				tabSensor.shakeThresholdBar.setProgress((int)speed);
				tabSensor.shakeThresholdBar.setSecondaryProgress((int)tabSensor.shakeMagnitude);
				// Saved after the speed is computed, so the next accepted sample is measured
				// against this one.
				tabSensor.prevAccelX = accelerationX;
				tabSensor.prevAccelY = accelerationY;
				tabSensor.prevAccelZ = accelerationZ;
			}
		}
	}
}
