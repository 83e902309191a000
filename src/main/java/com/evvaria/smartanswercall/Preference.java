/*
 * Keeps the app's call-handling settings in static fields and copies them to and from a private
 * SharedPreferences file. restorePreferences loads every stored value into the fields, the getters
 * and setters read and change only those in-memory copies, and savePreferences writes all of them
 * back in one commit. Callers must restore before reading to see saved values; until then the
 * getters return the field initializers. Setter changes are kept in storage only once
 * savePreferences is called afterwards.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static, so one set of values is shared by all callers in the process and no
 * instance is needed to use it.
 */
public class Preference extends AnswerCallReceiver {
	
	/**
	 * Name of the preferences file. Changing it makes restorePreferences read a different file, so
	 * earlier saved values would be ignored and defaults returned instead.
	 */
	private static final String PREF_NAME = "SmartAnswerCall";
    
	/**
	 * Speaker mode codes kept as plain ints. Only SPEAKER_MODE_NONE is used in this class, as the
	 * default, and setSpeakerphoneMode stores whatever int it is given.
	 */
	private static final int SPEAKER_MODE_NONE = 0;
	private static final int SPEAKER_MODE_HORIZONTAL = 1;
 	private static final int SPEAKER_MODE_AUTOMATIC = 2;
 	private static final int SPEAKER_MODE_DRIVING = 3;
		
 	/**
 	 * Each initializer matches the default passed in restorePreferences, so values are the same
 	 * before the first restore and after restoring from an empty file.
 	 */
 	private static boolean pAnswerCall_ByProximity = false;
 	private static boolean pAnswerCall_ByShake = false;
	private static boolean pEndCall_ByFlip = false;
	private static boolean pEndCall_ByShake = false;
	private static int pSpeakerphoneMode = SPEAKER_MODE_NONE;
 	private static boolean pCallConnected = false;
 	private static boolean pCallDisconnected = false;
 	private static boolean pSilenceRinger = false;
 	private static boolean pVoiceCallerID = false;
 	private static boolean pHomeScreen_AfterCall = false;
 	private static boolean pBlankScreen_DuringCall = false;
 	/**
 	 * Defaults put the threshold 0.5 between the minimum 0.0 and the maximum 1.0; nothing here
 	 * keeps min <= threshold <= max.
 	 */
 	private static float pProximityThreshold = 0.5f;
 	private static float pProximityMinValue = 0.0f;
 	private static float pProximityMaxValue = 1.0f;
 	/**
 	 * Shake defaults are floats with the threshold 2700 below the maximum 3000. Their setters
 	 * store any value without a range check.
 	 */
 	private static float pShakeThreshold = 2700;
 	private static float pShakeMaxValue = 3000;
 	
	/**
	 * Writes every field under its own key in a single editor, so the whole set is stored
	 * together. The key strings must match those in restorePreferences exactly, or the saved value
	 * will not be found when it is read back.
	 */
	public static void savePreferences( Context context ) {
 		SharedPreferences _settings = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
 		SharedPreferences.Editor _editor = _settings.edit();
 		_editor.putBoolean( "AnswerCall_ByProximity", pAnswerCall_ByProximity );
 		_editor.putBoolean( "AnswerCall_ByShake", pAnswerCall_ByShake );
 		_editor.putBoolean( "EndCall_ByFlip", pEndCall_ByFlip );
 		_editor.putBoolean( "EndCall_ByShake", pEndCall_ByShake );
 		_editor.putInt( "SpeakerphoneMode", pSpeakerphoneMode );
 		_editor.putBoolean( "CallConnected", pCallConnected );
 		_editor.putBoolean( "CallDisconnected", pCallDisconnected );
 		_editor.putBoolean( "SilenceRinger", pSilenceRinger );
 		_editor.putBoolean( "VoiceCallerID", pVoiceCallerID );
 		_editor.putBoolean( "HomeScreen_AfterCall", pHomeScreen_AfterCall );
 		_editor.putBoolean( "BlankScreen_DuringCall", pBlankScreen_DuringCall );
 		_editor.putFloat( "ProximityThreshold", pProximityThreshold );
 		_editor.putFloat( "ProximityMinValue", pProximityMinValue );
 		_editor.putFloat( "ProximityMaxValue", pProximityMaxValue );
 		_editor.putFloat( "ShakeThreshold", pShakeThreshold );
 		_editor.putFloat( "ShakeMaxValue", pShakeMaxValue );
		// commit writes to storage synchronously on the calling thread before returning.
		_editor.commit(); 		
 	}

	
 	/**
 	 * Reads each key back into its field. A missing key, as on first run, falls back to the same
 	 * default as the field initializer. A key stored under another type makes SharedPreferences
 	 * throw ClassCastException.
 	 */
 	public static void restorePreferences( Context context ) {
 		SharedPreferences _settings = context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
 		pAnswerCall_ByProximity = _settings.getBoolean( "AnswerCall_ByProximity", false );
 		pAnswerCall_ByShake = _settings.getBoolean( "AnswerCall_ByShake", false );
 		pEndCall_ByFlip = _settings.getBoolean( "EndCall_ByFlip", false );
 		pEndCall_ByShake = _settings.getBoolean( "EndCall_ByShake", false );
 		// For example, with no saved file this sets the mode to SPEAKER_MODE_NONE, which is 0.
 		pSpeakerphoneMode = _settings.getInt( "SpeakerphoneMode", SPEAKER_MODE_NONE );
 		pCallConnected = _settings.getBoolean( "CallConnected", false );
 		pCallDisconnected = _settings.getBoolean( "CallDisconnected", false );
 		pSilenceRinger = _settings.getBoolean( "SilenceRinger", false );
 		pVoiceCallerID = _settings.getBoolean( "VoiceCallerID", false );
 		pHomeScreen_AfterCall = _settings.getBoolean( "HomeScreen_AfterCall", false );
 		pBlankScreen_DuringCall = _settings.getBoolean( "BlankScreen_DuringCall", false );
 		pProximityThreshold = _settings.getFloat( "ProximityThreshold", 0.5f );
 		pProximityMinValue = _settings.getFloat( "ProximityMinValue", 0.0f );
 		pProximityMaxValue = _settings.getFloat( "ProximityMaxValue", 1.0f );
 		pShakeThreshold = _settings.getFloat( "ShakeThreshold", 2700 );
 		pShakeMaxValue = _settings.getFloat( "ShakeMaxValue", 3000 ); 		
    }

 	
 	/**
 	 * Getters return the in-memory value. It reflects stored settings only after
 	 * restorePreferences, or else the latest setter call.
 	 */
 	public static boolean getAnswerCall_ByProximity() { return pAnswerCall_ByProximity; }
 	public static boolean getAnswerCall_ByShake() { return pAnswerCall_ByShake; }
	public static boolean getEndCall_ByFlip() { return pEndCall_ByFlip; }
	public static boolean getEndCall_ByShake() { return pEndCall_ByShake; }
	public static int getSpeakerphoneMode() { return pSpeakerphoneMode; }
	public static boolean getCallConnected() { return pCallConnected; }
 	public static boolean getCallDisconnected() { return pCallDisconnected; }
 	public static boolean getSilenceRinger() { return pSilenceRinger; }
 	public static boolean getVoiceCallerID() { return pVoiceCallerID; }
 	public static boolean getHomeScreen_AfterCall() { return pHomeScreen_AfterCall; }
 	public static boolean getBlankScreen_DuringCall() { return pBlankScreen_DuringCall; }
 	public static float getProximityThreshold() { return pProximityThreshold; }
 	public static float getProximityMinValue() { return pProximityMinValue; }
 	public static float getProximityMaxValue() { return pProximityMaxValue; }
 	public static float getShakeThreshold() { return pShakeThreshold; }
 	public static float getShakeMaxValue() { return pShakeMaxValue; }
	
 	/**
 	 * Setters change only the static field. The change is lost when the process ends unless
 	 * savePreferences runs afterwards.
 	 */
 	public static void setAnswerCall_ByProximity( boolean _AnswerCall_ByProximity ) { pAnswerCall_ByProximity = _AnswerCall_ByProximity; }
 	public static void setAnswerCall_ByShake( boolean _AnswerCall_ByShake ) { pAnswerCall_ByShake = _AnswerCall_ByShake; }
 	public static void setEndCall_ByFlip( boolean _EndCall_ByFlip ) { pEndCall_ByFlip = _EndCall_ByFlip; }
 	public static void setEndCall_ByShake( boolean _EndCall_ByShake ) { pEndCall_ByShake = _EndCall_ByShake; }
 	public static void setSpeakerphoneMode( int _SpeakerphoneMode ) { pSpeakerphoneMode = _SpeakerphoneMode; }
 	public static void setCallConnected( boolean _CallConnected ) { pCallConnected = _CallConnected; }
 	public static void setCallDisconnected( boolean _CallDisconnected ) { pCallDisconnected = _CallDisconnected; }
 	public static void setSilenceRinger( boolean _SilenceRinger ) { pSilenceRinger = _SilenceRinger; }
 	public static void setVoiceCallerID( boolean _VoiceCallerID ) { pVoiceCallerID = _VoiceCallerID; }
 	public static void setHomeScreen_AfterCall( boolean _HomeScreen_AfterCall ) { pHomeScreen_AfterCall = _HomeScreen_AfterCall; }
 	public static void setBlankScreen_DuringCall( boolean _BlankScreen_DuringCall ) { pBlankScreen_DuringCall = _BlankScreen_DuringCall; }
 	public static void setProximityThreshold( float _ProximityThreshold ) { pProximityThreshold = _ProximityThreshold; }
 	public static void setProximityMinValue( float _ProximityMinValue ) { pProximityMinValue = _ProximityMinValue; }
 	public static void setProximityMaxValue( float _ProximityMaxValue ) { pProximityMaxValue = _ProximityMaxValue; }
 	public static void setShakeThreshold( float _ShakeThreshold ) { pShakeThreshold = _ShakeThreshold; }
 	public static void setShakeMaxValue( float _ShakeMaxValue ) { pShakeMaxValue = _ShakeMaxValue; }
}
