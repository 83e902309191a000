/*
 * Builds the feature settings tab for auto answer, flash alert and popup call. It loads those
 * stored settings into fields, sets each control from them and attaches one listener per control.
 * The listeners hold this activity and flip or overwrite the fields, then write them back to
 * AppSettings. So the fields must be loaded before listeners exist and must stay in step with the
 * controls. The flash test and popup preview toggles start services, and onDestroy stops any still
 * running.
 */
package com.evvaria.smartanswercall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TabFeature extends Activity
{
	/** Auto Answer Call */
	boolean autoAnswerEnabled;
	/** Delay seconds before answer */
	int delayBeforeAnswerIndex;
	/** Force speakerphone */
	boolean forceSpeakerphone;
	/** Auto Answer for second incoming call */
	boolean autoAnswerSecondCall;

	/** Flash Alert Mode */
	boolean flashAlertEnabled;
	boolean flashOnCallAlert;
	boolean flashOnSmsAlert;
	/**
	 * Seek bar step, max 19, shown as (value + 1) * 50 ms, so 0 shows 50 ms and 19 shows 1000 ms.
	 */
	int flashBlinkSpeed;
	/**
	 * Seek bar step, max 19, shown as value + 1 blinks, so 1 to 20.
	 */
	int flashBlinkCount;
	
	/** Popup Call Mode */
	boolean popupCallModeEnabled;
	/** Popup call window position index */
	int popupCallPosition;
	/** Auto minimize Popup Call */
	boolean popupCallAutoMinimize;
	/** Is service running ? */
	boolean flashServiceRunning = false;
	/**
	 * Flipped by the preview listener when it starts or stops the popup service; onDestroy stops
	 * that service only while this is true.
	 */
	boolean popupPreviewRunning = false;

	// ==========================================================================================//

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_feature);

		/** Load Settings ******************************************************************************/
		AppSettings.loadSettings(getApplicationContext());
		// loadSettings, called just above, must run before these getters copy the saved values
		// into the fields.
		autoAnswerEnabled = AppSettings.isAutoAnswerCall();
		delayBeforeAnswerIndex = AppSettings.getDelayBeforeAnswer();
		forceSpeakerphone = AppSettings.isForceSpeakerphone();
		autoAnswerSecondCall = AppSettings.isAutoAnswerSecondCall();
		
		flashAlertEnabled = AppSettings.isFlashAlertMode();
		flashOnCallAlert = AppSettings.isFlashCallAlert();
		flashOnSmsAlert = AppSettings.isFlashSmsAlert();
		flashBlinkSpeed = AppSettings.getFlashBlinkSpeed();
		flashBlinkCount = AppSettings.getFlashBlinkCount();
		
		popupCallModeEnabled = AppSettings.isPopupCallMode();
		popupCallPosition = AppSettings.getPopupCallPosition();
		popupCallAutoMinimize = AppSettings.isPopupCallAutoMinimize();
		
		/** Auto Answer Call ***************************************************************************/
		ToggleButton toggle_AutoAnswerCall = (ToggleButton) findViewById(R.id.ToggleButton_AutoAnswerCall);
		toggle_AutoAnswerCall.setChecked(autoAnswerEnabled);
		// The listener flips the field instead of reading the button, which only matches because
		// setChecked above used that same field.
		toggle_AutoAnswerCall.setOnClickListener(new AutoAnswerCallClickListener(TabFeature.this));

		/** Delay before auto answer (Spinner) ******************************************************/
		Spinner spin_DelayBeforeAnswer = (Spinner) findViewById(R.id.Spinner_DelayBeforeAnswer);
		ArrayAdapter<CharSequence> adapter_DelayBeforeAnswer = ArrayAdapter.createFromResource(this,
				R.array.spin_delay_before_answer, android.R.layout.simple_spinner_item);
		adapter_DelayBeforeAnswer.setDropDownViewResource(R.layout.layout_spinner);
		spin_DelayBeforeAnswer.setAdapter(adapter_DelayBeforeAnswer);
		// The stored index is restored before the listener is attached; the listener then saves
		// each new choice.
		spin_DelayBeforeAnswer.setSelection(delayBeforeAnswerIndex);
		spin_DelayBeforeAnswer.setOnItemSelectedListener(new DelayBeforeAnswerSelectListener(TabFeature.this));

		/** Force speakerphone (CheckBox) ************************************************************/
		CheckBox cb_ForceSpeakerphone = (CheckBox) findViewById(R.id.CheckBox_ForceSpeakerphone);
		cb_ForceSpeakerphone.setChecked(forceSpeakerphone);
		cb_ForceSpeakerphone.setOnClickListener(new ForceSpeakerphoneClickListener(TabFeature.this));
		
		/** Auto answer second call (CheckBox) ***************************************************************/
		CheckBox cb_AutoAnswerSecondCall = (CheckBox) findViewById(R.id.CheckBox_AutoAnswerSecondCall);
		cb_AutoAnswerSecondCall.setChecked(autoAnswerSecondCall);
		cb_AutoAnswerSecondCall.setOnClickListener(new AutoAnswerSecondCallClickListener(TabFeature.this));
		
		/** Flash Alert Mode ***************************************************************************/
		ImageView imgvue_FlashAlertMode = (ImageView) findViewById(R.id.ImageView_FlashAlertMode);
		ToggleButton toggle_FlashAlertMode = (ToggleButton) findViewById(R.id.ToggleButton_FlashAlertMode);
		CheckBox cb_FlashCallAlert = (CheckBox) findViewById(R.id.CheckBox_FlashCallAlert);
		CheckBox cb_FlashSmsAlert = (CheckBox) findViewById(R.id.CheckBox_FlashSmsAlert);

		toggle_FlashAlertMode.setChecked(flashAlertEnabled);
		// Index 1 is the on icon and 0 the off icon, the same rule the popup icon and widgets use.
		imgvue_FlashAlertMode.setImageResource(AppSettings.flashIcons[flashAlertEnabled ? 1 : 0]);
		// Both alert checkboxes are passed in along with the icon, so the mode listener can reach
		// them when the mode changes.
		toggle_FlashAlertMode.setOnClickListener(new FlashAlertModeClickListener(TabFeature.this, imgvue_FlashAlertMode,
				cb_FlashCallAlert, cb_FlashSmsAlert));

		// Set option enable/disable
		cb_FlashCallAlert.setEnabled(flashAlertEnabled);
		// With flash alert mode off the box is disabled and shown unchecked, but flashOnCallAlert
		// itself is left alone, so a later onCreate with the mode on shows the stored value again.
		if (!flashAlertEnabled)
			cb_FlashCallAlert.setChecked(false);
		else
			cb_FlashCallAlert.setChecked(flashOnCallAlert);
		cb_FlashCallAlert.setOnClickListener(new FlashCallAlertClickListener(TabFeature.this));

		cb_FlashSmsAlert.setEnabled(flashAlertEnabled);
		// Same rule as the call alert box: shown unchecked while the mode is off, without changing
		// flashOnSmsAlert.
		if (!flashAlertEnabled)
			cb_FlashSmsAlert.setChecked(false);
		else
			cb_FlashSmsAlert.setChecked(flashOnSmsAlert);
		cb_FlashSmsAlert.setOnClickListener(new FlashSmsAlertClickListener(TabFeature.this));

		// Flash blink speed
		TextView textview_FlashBlinkSpeed = (TextView) findViewById(R.id.TextView_FlashBlinkSpeed);
		SeekBar seekbar_FlashBlinkSpeed = (SeekBar) findViewById(R.id.SeekBar_FlashBlinkSpeed);
		// Max 19 gives 20 steps; the label maps step n to (n + 1) * 50 ms, so a stored 3 shows 200
		// ms.
		seekbar_FlashBlinkSpeed.setMax(19);
		seekbar_FlashBlinkSpeed.setProgress(flashBlinkSpeed);

		// Update text
		textview_FlashBlinkSpeed.setText((flashBlinkSpeed + 1) * 50 + " ms");
		seekbar_FlashBlinkSpeed.setOnSeekBarChangeListener(new BlinkSpeedBarChangeListener(TabFeature.this,
				textview_FlashBlinkSpeed));

		// Flash blink count
		TextView textview_FlashBlinkCount = (TextView) findViewById(R.id.TextView_FlashBlinkCount);
		SeekBar seekbar_FlashBlinkCount = (SeekBar) findViewById(R.id.SeekBar_FlashBlinkCount);
		// The same 20 steps for the count; step n shows n + 1 blinks, so a stored 4 shows 5
		// followed by the unit string.
		seekbar_FlashBlinkCount.setMax(19);
		seekbar_FlashBlinkCount.setProgress(flashBlinkCount);

		// Update text
		textview_FlashBlinkCount.setText((flashBlinkCount + 1) + " "
				+ getResources().getString(R.string.blink_count_unit));
		seekbar_FlashBlinkCount.setOnSeekBarChangeListener(new BlinkCountBarChangeListener(TabFeature.this,
				textview_FlashBlinkCount));

		// Flash alert test (ToggleButton)
		ToggleButton toggle_FlashAlertTest = (ToggleButton) findViewById(R.id.ToggleButton_FlashAlertTest);
		// Starts off to match flashServiceRunning, which is false in each new activity.
		toggle_FlashAlertTest.setChecked(false);
		toggle_FlashAlertTest.setOnClickListener(new FlashToggleListener(TabFeature.this));
		
		/** Popup Call Mode ***************************************************************************/
		ImageView imgvue_PopupCallMode = (ImageView) findViewById(R.id.ImageView_PopupCallMode);
		ToggleButton toggle_PopupCallMode = (ToggleButton) findViewById(R.id.ToggleButton_PopupCallMode);
		
		toggle_PopupCallMode.setChecked(popupCallModeEnabled);
		// Chosen with the same 1 = on, 0 = off index that the mode listener uses when it swaps the
		// icon.
		imgvue_PopupCallMode.setImageResource(AppSettings.popupIcons[popupCallModeEnabled ? 1 : 0]);
		toggle_PopupCallMode.setOnClickListener(new PopupCallModeClickListener(TabFeature.this, imgvue_PopupCallMode));

		/** Popup call window position (Spinner) ******************************************************/
		Spinner spin_PopupCallPosition = (Spinner) findViewById(R.id.Spinner_PopupCallPosition);
		ArrayAdapter<CharSequence> adapter_PopupCallPosition = ArrayAdapter.createFromResource(this,
				R.array.spin_popup_call_position, android.R.layout.simple_spinner_item);
		adapter_PopupCallPosition.setDropDownViewResource(R.layout.layout_spinner);
		spin_PopupCallPosition.setAdapter(adapter_PopupCallPosition);
		// The stored position is restored before the listener is attached; the listener then saves
		// each new choice.
		spin_PopupCallPosition.setSelection(popupCallPosition);
		spin_PopupCallPosition.setOnItemSelectedListener(new PopupCallPositionSelectListener(TabFeature.this));
		
		/** Popup CAll Auto Minimize window (CheckBox) ***************************************************************************/
		CheckBox cb_PopupCallAutoMinimize = (CheckBox) findViewById(R.id.CheckBox_PopupCallAutoMinimize);
		cb_PopupCallAutoMinimize.setChecked(popupCallAutoMinimize);
		cb_PopupCallAutoMinimize.setOnClickListener(new PopupCallAutoMinimizeClickListener(TabFeature.this));
		
		/** Popup call preview (ToggleButton) ***************************************************************************/
		ToggleButton toggle_PopupCallPreview = (ToggleButton) findViewById(R.id.ToggleButton_PopupCallPreview);
		// Starts off to match popupPreviewRunning, which is false in each new activity; the
		// listener flips that field on each click.
		toggle_PopupCallPreview.setChecked(false);
		toggle_PopupCallPreview.setOnClickListener(new PopupCallPreviewClickListener(TabFeature.this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A started service keeps running after this activity is gone, so each one is stopped
		// here, but only if its flag says it is running.
		if (flashServiceRunning)
			stopService(new Intent(TabFeature.this, FlashBlinkService.class));
		if (popupPreviewRunning)
			stopService(new Intent(TabFeature.this, PopupCallService.class));
	}
}
