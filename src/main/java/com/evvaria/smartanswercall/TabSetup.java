package com.evvaria.smartanswercall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.ToggleButton;

/**
 * Setup tab for answer and end call options. Fields mirror AppSettings values, and each listener
 * flips its field and saves it.
 */
public class TabSetup extends Activity
{
	/** Service is enabled */
	boolean serviceEnabled;
	/** Use proximity sensor to answer call */
	boolean answerByProximity;
	/** Use shake device to answer call */
	boolean answerByShake;
	/** Use flip device to end call */
	boolean endCallByFlip;
	/** Use shake device to reject/end call */
	boolean endCallByShake;
	/** Flag speak on call connected */
	boolean speakOnCallConnected;
	/** Flag speak on call disconnected */
	boolean speakOnCallDisconnected;
	/** Flag show service icon on status bar */
	boolean statusBarIconEnabled;
	/** Silence ringer */
	boolean silenceRinger;
	/** Voice caller id */
	boolean voiceCallerId;
	/** Home screen after call */
	boolean homeScreenAfterCall;
	/** Blank screen during call */
	boolean blankScreenDuringCall;

	//==========================================================================================//

	/**
	 * Calls when tab activity created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_setup);

		/** Load Settings ************************************************************/
		AppSettings.loadSettings(getApplicationContext());
		// Settings are loaded before any widget is set, because every initial checked state comes
		// from these fields.
		serviceEnabled = AppSettings.isServiceEnabled();
		answerByProximity = AppSettings.isAnswerByProximity();
		answerByShake = AppSettings.isAnswerByShake();
		endCallByFlip = AppSettings.isEndByFlip();
		endCallByShake = AppSettings.isEndByShake();
		speakOnCallConnected = AppSettings.isCallConnected();
		speakOnCallDisconnected = AppSettings.isCallDisconnected();
		statusBarIconEnabled = AppSettings.isShowStatusBarIcon();
		silenceRinger = AppSettings.isSilenceRinger();
		voiceCallerId = AppSettings.isVoiceCallerId();
		homeScreenAfterCall = AppSettings.isHomeScreenAfterCall();
		blankScreenDuringCall = AppSettings.isBlankScreenDuringCall();

		/** Enable (answer, end) call service (ToggleButton) ********************************/
		ToggleButton toggle_ServiceEnable = (ToggleButton) findViewById(R.id.ToggleButton_ServiceEnable);
		toggle_ServiceEnable.setChecked(serviceEnabled);
		// Each time this tab is created, the service is started or stopped to match the stored
		// flag. The running service then follows the setting even if the two had drifted apart.
		if(serviceEnabled)
			startService(new Intent(TabSetup.this, AnswerCallService.class));
		else
			stopService(new Intent(TabSetup.this, AnswerCallService.class));
		toggle_ServiceEnable.setOnClickListener(new ServiceToggleClickListener(TabSetup.this));

		/** Answer call by near proximity sensor (ToggleButton) ********************************/
		ToggleButton toggle_AnswerCall_ByProximity = (ToggleButton) findViewById(R.id.ToggleButton_AnswerCall_ByProximity);
		toggle_AnswerCall_ByProximity.setChecked(answerByProximity);
		toggle_AnswerCall_ByProximity.setOnClickListener(new AnswerByProximityClickListener(TabSetup.this));
		
		/** Answer call by shake accelerometer sensor (ToggleButton) ********************************/
		ToggleButton toggle_AnswerCall_ByShake = (ToggleButton) findViewById(R.id.ToggleButton_AnswerCall_ByShake);
		toggle_AnswerCall_ByShake.setChecked(answerByShake);
		toggle_AnswerCall_ByShake.setOnClickListener(new AnswerByShakeClickListener(TabSetup.this));
		
		/** End call by flip device (ToggleButton) ****************************************************/
		ToggleButton toggle_EndCall_ByFlip = (ToggleButton) findViewById(R.id.ToggleButton_EndCall_ByFlip);
		toggle_EndCall_ByFlip.setChecked(endCallByFlip);
		toggle_EndCall_ByFlip.setOnClickListener(new EndByFlipClickListener(TabSetup.this));

		/** End call by shake device (ToggleButton) *************************************************/
		ToggleButton toggle_EndCall_ByShake = (ToggleButton) findViewById(R.id.ToggleButton_EndCall_ByShake);
		toggle_EndCall_ByShake.setChecked(endCallByShake);
		toggle_EndCall_ByShake.setOnClickListener(new EndByShakeClickListener(TabSetup.this));

		/** Speakerphone mode (Spinner) ********************************************************/
		Spinner spin_SpeakerPhoneMode = (Spinner) findViewById(R.id.Spinner_SpeakerphoneMode);
		ArrayAdapter<CharSequence> adapter_SpeakerphoneMode = ArrayAdapter.createFromResource(this,
				R.array.spin_entries_speakerphone, android.R.layout.simple_spinner_item);
		adapter_SpeakerphoneMode.setDropDownViewResource(R.layout.layout_spinner);
		spin_SpeakerPhoneMode.setAdapter(adapter_SpeakerphoneMode);
		// The speakerphone mode is not kept in a field and is read straight from settings. It must
		// be a valid index into spin_entries_speakerphone.
		spin_SpeakerPhoneMode.setSelection(AppSettings.getSpeakerphoneMode());
		// The initial selection may also be reported to this listener, which re-saves the stored
		// mode.
		spin_SpeakerPhoneMode.setOnItemSelectedListener(new SpeakerphoneModeSelectedListener(TabSetup.this));
		
		/** Speak when call connected (CheckBox) *****************************************************/
		CheckBox cb_CallConnected = (CheckBox) findViewById(R.id.CheckBox_CallConnected);
		cb_CallConnected.setChecked(speakOnCallConnected);
		cb_CallConnected.setOnClickListener(new CallConnectedClickListener(TabSetup.this));

		/** Speak on call disconnected (CheckBox) *****************************************************/
		CheckBox cb_CallDisconnected = (CheckBox) findViewById(R.id.CheckBox_CallDisconnected);
		cb_CallDisconnected.setChecked(speakOnCallDisconnected);
		cb_CallDisconnected.setOnClickListener(new CallDisconnectedClickListener(TabSetup.this));

		/** Show service icon on status bar (CheckBox) *****************************************************/
		CheckBox cb_ShowStatusBarIcon = (CheckBox) findViewById(R.id.CheckBox_ShowStatusBarIcon);
		cb_ShowStatusBarIcon.setChecked(statusBarIconEnabled);
		// This listener also receives the checkbox itself.
		cb_ShowStatusBarIcon.setOnClickListener(new StatusBarIconClickListener(TabSetup.this, cb_ShowStatusBarIcon));

		/** Silence ringer when incoming call (CheckBox) ******************************************************/
		CheckBox cb_SilenceRinger = (CheckBox) findViewById(R.id.CheckBox_SilenceRinger);
		cb_SilenceRinger.setChecked(silenceRinger);
		cb_SilenceRinger.setOnClickListener(new SilenceRingerClickListener(TabSetup.this));
		
		/** Voice caller ID (CheckBox) *******************************************************/
		CheckBox cb_VoiceCallerID = (CheckBox) findViewById(R.id.CheckBox_VoiceCallerID);
		cb_VoiceCallerID.setChecked(voiceCallerId);
		cb_VoiceCallerID.setOnClickListener(new VoiceCallerIdClickListener(TabSetup.this));

		/** Home screen after call (CheckBox) **********************************************************/
		CheckBox cb_HomeScreen_afterCall = (CheckBox) findViewById(R.id.CheckBox_HomeScreen_AfterCall);
		cb_HomeScreen_afterCall.setChecked(homeScreenAfterCall);
		cb_HomeScreen_afterCall.setOnClickListener(new HomeScreenAfterCallClickListener(TabSetup.this));

		/** Blank screen during call (CheckBox) ******************************/
		CheckBox cb_BlankScreen_DuringCall = (CheckBox) findViewById(R.id.CheckBox_BlankScreen_DuringCall);
		cb_BlankScreen_DuringCall.setChecked(blankScreenDuringCall);
		cb_BlankScreen_DuringCall.setOnClickListener(new BlankScreenDuringCallClickListener(TabSetup.this));
	}

	/**
	 * AnswerCallService is not stopped here, so it keeps running after this tab is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
