/*
 * Static helpers shared by the call listeners and services. They answer calls by launching
 * AcceptCallActivity, end calls through the internal telephony interface, switch speakerphone, mic
 * mute and a proximity wake lock, and save and restore the ringer mode. All state lives in static
 * fields, so every caller in the process sees one copy. backupRingerMode must run before
 * restoreRingerMode for the restore to act, and repeated text-to-speech starts are ignored until a
 * stop. getContactName must run before getContactPhoto, because the photo lookup reads the
 * contactId it leaves behind.
 */
package com.evvaria.smartanswercall;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.android.internal.telephony.ITelephony;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallHelper {
	
	/**
	 * Pixel size of the default display, filled in by updateScreenSize; both stay zero until it is
	 * first called.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Gates log(); while this is false, every log call does nothing.
	 */
	private static boolean debugEnabled = false;
	
	private static TelephonyManager telMgr = null;
	/**
	 * Internal telephony interface cached by loadTelephony, which fetches it again on every
	 * endCall.
	 */
	private static ITelephony telephony = null;
	private static AudioManager audioMgr = null;
	
	private static PowerManager pwrMgr = null;
	/**
	 * Non-null exactly while a proximity screen-off lock is held; setProximityWakeLock treats it
	 * as the held flag, so repeated acquire or release requests do nothing.
	 */
	private static PowerManager.WakeLock proximityWakeLock = null;
	/**
	 * Ringer mode saved by backupRingerMode and written back by restoreRingerMode; it only means
	 * something while ringerBackedUp is true.
	 */
	private static int backupRingerMode;
	/**
	 * Stops a second backup from overwriting the saved mode with an already silenced one, and
	 * makes restore do nothing when no mode was saved.
	 */
	private static boolean ringerBackedUp = false;
	private static boolean speakerphoneOn = false;
	
	private static boolean ttsStarted = false;
	
	/**
	 * Set by getContactName to the matched contact, else null, and cleared by CallMonitor when a
	 * call ends; getContactPhoto reads it.
	 */
	static String contactId;
	
	
	/**
	 * Update screen width / height
	 * @param context
	 */
	public static void updateScreenSize(Context context) {
		// Overwrites both static sizes in one step from the default display's metrics.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
	
	
	/*************************************************
	 * 
	 * Vibrator Operations
	 * 
	 *************************************************/
	
	/**
	 * Vibrate the device
	 * @param context
	 * @param duration
	 */
	public static void vibrate(Context context, int duration) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A duration of 0 selects a fixed pattern instead of a single pulse: no delay, buzz 150
		// ms, pause 100, buzz 150, pause 100, about 500 ms in all; repeat index -1 plays it only
		// once.
		if (duration == 0) {
			// Pattern Vibration
			long[] pattern = {0, 150, 100, 150, 100};
			v.vibrate(pattern, -1);			
		} else {
			// Any nonzero duration is taken as milliseconds for one continuous pulse, for example
			// 200 from the shake handlers.
			v.vibrate(duration);
		}
	}

	
	/*************************************************
	 * 
	 * Speech Operations
	 * 
	 *************************************************/
	
	/**
	 * Start text-to-speech service
	 * @param context
	 * @param phoneNumber
	 */
	public static void startTextToSpeech(Context context, String phoneNumber) {
		// The flag makes repeated ringing events start the service only once; further starts do
		// nothing until stopTextToSpeech clears it.
		if (!ttsStarted) {
			ttsStarted = true;
			Intent service = new Intent(context, TextToSpeechService.class);
			// The caller's number is passed to TextToSpeechService under the INCOMING_NUMBER
			// extra.
			service.putExtra("INCOMING_NUMBER", phoneNumber);
			context.startService(service);
		}
	}
	
	/**
	 * Stop text-to-speech service
	 * @param context
	 */
	public static void stopTextToSpeech(Context context) {
		// The service is stopped only if it was started, and the flag is cleared so that the next
		// ringing call can start it again.
		if (ttsStarted) {
			ttsStarted = false;
			context.stopService(new Intent(context, TextToSpeechService.class));
		}
	}
	
	
	/*************************************************
	 * 
	 * Contact Operations
	 * 
	 *************************************************/
	
	public static Bitmap getContactPhoto(Context context) {
		
		// The default bitmap is decoded first so that any failure below still returns it,
		// including a null contactId, which makes new Long throw NumberFormatException.
		Bitmap photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_default);
	    
		try {
			Uri uri = ContentUris.withAppendedId(
				    ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
			InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
			        context.getContentResolver(), uri);
			// A null stream means the contact has no photo, so the default stays in place.
			if (inputStream != null) {
				photo = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
			
		} catch (Exception e) {
			// Keep the default contact photo
		}
		
		return photo;
	}
	
	
	/**
	 * Get contact name from incoming number
	 * @param context
	 * @param phoneNumber
	 * @return
	 */
	public static String getContactName(Context context, String phoneNumber) {
		
	    // Returns "" when no contact matches or the query gives no cursor; contactId is then null.
	    contactId = null;
	    // The number is URL-encoded so that characters such as '+' or '#' stay inside one path
	    // segment of the phone lookup filter URI.
	    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
	            Uri.encode(phoneNumber));
	    // Only the id and the display name are fetched; the id reaches getContactPhoto through the
	    // static contactId.
	    String[] projection = new String[] { Phone._ID, Phone.DISPLAY_NAME };
	    Cursor cursor =
	        context.getContentResolver().query(uri, projection, null, null, null);

	    String contactName = "";

	    if (cursor != null) {
	        // When several contacts share the number, only the first returned row is used.
	        if (cursor.moveToFirst()) {
	        	contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
	            contactName = cursor.getString(
	            		cursor.getColumnIndex(Phone.DISPLAY_NAME));
	        }
	        // The cursor is closed whether or not a row matched.
	        cursor.close();
	    }		
		
	    return contactName;
	}
	
	
	/*************************************************
	 * 
	 * Call Operations
	 * 
	 *************************************************/
	
	/**
	 * Turn on/off speakerphone
	 * @param context
	 * @param bOn
	 */
	public static void setSpeakerphone(Context context, boolean bOn) {
		audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Returns with no change while audio goes to Bluetooth A2DP, Bluetooth SCO or a wired
		// headset, so the headset keeps the call audio.
		if (audioMgr.isBluetoothA2dpOn() ||
				audioMgr.isBluetoothScoOn() ||
				audioMgr.isWiredHeadsetOn()) return;
		log("*** Speaker Phone *** ["+bOn+"]");
		// In proximity mode (2), every call to this method, on or off, also takes the screen-off
		// wake lock; repeats are ignored, and CallMonitor releases the lock when the call goes
		// idle.
		audioMgr.setSpeakerphoneOn(bOn);
		// Speakerphone mode 2: proximity
		if (AppSettings.getSpeakerphoneMode() == 2)
			setProximityWakeLock(context, true);
	}
	
	
	/**
	 * Set/unset microphone mute
	 * @param context
	 * @param bEnabled
	 */
	public static void setMicMute(Context context, boolean bEnabled) {
		audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Uses the same headset guard as setSpeakerphone: mute is left alone while Bluetooth or
		// wired headset audio is active.
		if (audioMgr.isBluetoothA2dpOn() ||
				audioMgr.isBluetoothScoOn() ||
				audioMgr.isWiredHeadsetOn()) return;
		log("*** Mic Mute *** ["+bEnabled+"]");
		audioMgr.setMicrophoneMute(bEnabled);
	}
	
	
	/**
	 * Setup proximity wake lock
	 * @param context
	 * @param bOn
	 */
	@SuppressWarnings("deprecation")
	public static void setProximityWakeLock(Context context, boolean bOn) {
		if (bOn) {
			// The lock is acquired only once; another ON request while it is held is ignored, so a
			// single release balances it.
			if (proximityWakeLock == null) {
				log("*** Proximity ON ***");
				pwrMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while something is near the
				// proximity sensor.
				proximityWakeLock = pwrMgr.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
						"SpeakerProximity");
				proximityWakeLock.acquire();
			}	
		} else {
			if (proximityWakeLock != null) {
				log("*** Proximity OFF ***");
				proximityWakeLock.release();	
				// The field is set to null after release so that the next ON request creates a
				// fresh lock.
				proximityWakeLock = null;
			}
		}
	}
	
	
	/**
	 * Accept incoming call
	 * @param context
	 */
	public static void answerCall(Context context, boolean callByProximity) {
		log("*** Answer Call ***");
		
		// Block second call
		if (callByProximity && AppSettings.isAutoAnswerCall() &&
				!AppSettings.isAutoAnswerSecondCall()) {
			AudioManager audioMgr = (AudioManager) context.
					getSystemService(Context.AUDIO_SERVICE);
			
			// This check runs only on the auto-answer path (callByProximity true) when second-call
			// answering is off. MODE_IN_CALL means a call is already active, so the new call is
			// left ringing.
			if (audioMgr.getMode() == AudioManager.MODE_IN_CALL) {
				log("@@@ BLOCK SECOND CALL @@@");
				// Block as second call is disabled
				return;
			}
		}
		
		// Answering is handed to AcceptCallActivity. NEW_TASK is required to start an activity
		// from a non-activity context, CLEAR_TASK gives it a fresh task each time, and
		// EXCLUDE_FROM_RECENTS keeps it out of the recent apps list.
		Intent acceptCallIntent = new Intent(context, AcceptCallActivity.class);
		acceptCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
        		Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | 
        		Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(acceptCallIntent); 
	}
	  
	
	/**
	 * Method to end call
	 * @param context
	 */
	public static void endCall(Context context) {
		log("*** End Call ***");
		
		// First attempt: get the ITelephony interface through TelephonyManager's hidden
		// getITelephony and call endCall on it. Any Throwable, including linkage errors, falls
		// through to the second attempt.
		try {
			loadTelephony(context);
			telephony.endCall();
			log("[End Call] End Call #1 OK");
		} catch (Throwable e) {
			log("[End Call] End Call #1 Exception");
			
			try {
				// Second attempt builds the same interface by reflection: the first nested class
				// of ITelephony supplies asInterface, and the binder comes from the ServiceManager
				// entry named "phone".
				Class c = Class.forName("com.android.internal.telephony.ITelephony");
			    Class[] classes = c.getClasses();
			    Class klass = classes[0];
			    Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			    Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
			    Method getService = serviceManagerClass.getMethod("getService", String.class);
			    Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
			    Binder tmpBinder = new Binder();
			    tmpBinder.attachInterface(null, "fake");
			    
			    Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
			    IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
			    Method serviceInterface = klass.getMethod("asInterface", IBinder.class);

			    Object telObj = serviceInterface.invoke(null, retbinder);
			    Method endCall = c.getMethod("endCall");
			    endCall.invoke(telObj);
			    log("[End Call] End Call #2 OK");
			    
			} catch (Exception e2) {
				log("[End Call] End Call #2 Exception");
			}
		}	
	}

		
	/*************************************************
	 * 
	 * State Maintenance Operations
	 * 
	 *************************************************/	
	
	/**
	 * Backup ringer mode
	 * @param context
	 */
	public static void backupRingerMode(Context context, int ringerMode) {
		// A second backup before a restore is ignored, so the saved mode stays the one from before
		// the first silencing; for example, normal, then silent, then silent again still keeps
		// normal saved.
		if (ringerBackedUp) return;
		
		ringerBackedUp = true;
		audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Store current ringer mode
		backupRingerMode = audioMgr.getRingerMode();
		
		log("=== Backup Ringer Mode ["+backupRingerMode+"]");
	
		// Silence ringer
		audioMgr.setRingerMode(ringerMode);
	}
	
		
	/**
	 * Restore ringer mode
	 * @param context
	 */
	public static void restoreRingerMode(Context context) {
		if (!ringerBackedUp) return;
		
		// The flag is cleared before restoring so that the next backup saves afresh.
		ringerBackedUp = false;
		audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Restore original ringer mode
		audioMgr.setRingerMode(backupRingerMode);
		log("=== Restore Ringer Mode");
	}
	
	
	public static void silenceRinger(Context context) {
		log("*** Silence Ringer ***");
		// Silencing goes through backupRingerMode so that CallMonitor.onCallIdle can put the old
		// mode back; the spoken caller ID is stopped as well.
		backupRingerMode(context, AudioManager.RINGER_MODE_SILENT);
		
		stopTextToSpeech(context);
	}
	
    
	/*************************************************
	 * 
	 * Utility Operations
	 * 
	 *************************************************/	
	
	
	/**
	 * Method to write log messages
	 * @param message
	 */
	public static void log(String message) {
		// Messages go to logcat under the SmartAnswerCall tag, but only while debugEnabled is set.
		if (debugEnabled) Log.d("SmartAnswerCall", message);
	}

    public static int dpToPx(Context context, int dp) {
		// Scales by the display density and truncates toward zero; for example, 10 dp at density
		// 1.5 gives 15 px, and 3 dp gives 4 because 4.5 is truncated.
		return (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
   
    public static boolean isNumeric(String str)
    {
      try
      {
        // Any string that Double.parseDouble accepts counts as numeric, including "1e3", " 12 "
        // with spaces, "NaN" and "Infinity"; a null string throws NullPointerException, which this
        // catch does not handle.
        Double.parseDouble(str);
      }
      catch(NumberFormatException nfe)
      {
        return false;
      }
      return true;
    }   	
	
    
    private static void loadTelephony(Context context)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {

		telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> c = Class.forName(telMgr.getClass().getName());
		// getDeclaredMethod searches only the exact runtime class of the TelephonyManager
		// instance, not its superclasses, and setAccessible is needed because the method is not
		// public; any failure propagates to endCall's fallback.
		Method m = c.getDeclaredMethod("getITelephony");
		m.setAccessible(true);
		telephony = (ITelephony) m.invoke(telMgr);
	}
	
}
