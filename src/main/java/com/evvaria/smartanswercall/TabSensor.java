package com.evvaria.smartanswercall;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Sensor tab for proximity and shake calibration. The sensor fields are filled in by the
 * listeners, which receive this activity.
 */
public class TabSensor extends Activity
{
	/** Proximity sensor is listening */
	boolean proximityListening = false;
	/** Shake is listening */
	boolean shakeListening = false;
	/** Sensor Manager used to get access to sensors */
	SensorManager sensorManager = null;
	/** Proximity sensor */
	Sensor proximitySensor = null;
	/** Last accelerometer Z value */
	float prevAccelZ;
	/**
	 * Last accelerometer X and Y values, and the highest shake speed seen.
	 */
	float prevAccelX;
	float prevAccelY;
	float shakeMagnitude;
	/** Accelerometer sensor */
	Sensor accelerometerSensor = null;
	/** store the current accelerometer reading time */
	long shakeSampleTime;
	/** store the last shake reading time */
	long lastShakeTime;
	/** Store the lowest and highest proximity readings */
	float proximityMin, proximityMax;
	/** Listener for sensor events */
	final SensorEventListener sensorListener = new CalibrationSensorListener(TabSensor.this);

	TextView minMaxText;
	ToggleButton proximityToggle;
	SeekBar shakeThresholdBar;
	ToggleButton shakeToggle;

	/**
	 * Calls when tab activity created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_sensor);

		/** Load other data from settings */
		AppSettings.loadSettings(getApplicationContext());

		/** Proximity Sensor Data */
		minMaxText = (TextView) findViewById(R.id.TextView_ProximityMinMax);
		// Shows the stored proximity minimum and maximum on two lines.
		minMaxText.setText(getResources().getString(R.string.min_value) + AppSettings.getProximityMinValue()
				+ "\n" + getResources().getString(R.string.max_value) + AppSettings.getProximityMaxValue());
		/** Proximity sensor calibration */
		proximityToggle = (ToggleButton) findViewById(R.id.ToggleButton_ProximityMinMax);
		proximityToggle.setEnabled(true);
		/** Shake accelerometer Sensor Data */
		shakeThresholdBar = (SeekBar) findViewById(R.id.SeekBar_ShakeThreshold);
		// Seek bar range is 0..10000. The stored threshold is cast to int, so any fraction is
		// dropped. The secondary progress marks the stored maximum.
		shakeThresholdBar.setMax(10000);
		shakeThresholdBar.setProgress((int) AppSettings.getShakeThreshold());
		shakeThresholdBar.setSecondaryProgress((int) AppSettings.getShakeMaxValue());
		/** Shake accelerometer sensor calibration */
		shakeToggle = (ToggleButton) findViewById(R.id.ToggleButton_ShakeThreshold);
		shakeToggle.setEnabled(true);
		shakeThresholdBar.setFocusable(true);
		shakeThresholdBar.setFocusableInTouchMode(true);
		shakeThresholdBar.requestFocus();
		shakeThresholdBar.requestFocusFromTouch();

		/** Start or stop sensor calibration by click on toggle_ProximityMinMax */
		proximityToggle.setOnClickListener(new ProximityCalibrationClickListener(TabSensor.this));

		/** Start or stop accelerometer calibration by click on toggle_ShakeThreshold */
		shakeToggle.setOnClickListener(new AccelerometerCalibrationClickListener(TabSensor.this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// sensorManager stays null if no calibration ever registered a listener. It is set to null
		// after unregistering, so a repeated call does nothing.
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(sensorListener);
			sensorManager = null;
			CallHelper.log(">>> [SENSOR] All Sensor Unregister");
		}
	}
}
