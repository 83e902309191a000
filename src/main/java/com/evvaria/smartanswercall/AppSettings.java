/*
 * Keeps every user preference of the app in static fields, so any class can read a setting through
 * a static getter without holding a Context. loadSettings fills all fields from the private
 * "SmartAnswerCall" preferences file, and saveSettings writes all of them back under the same
 * keys. Setters change only the in-memory copy. A change survives only if saveSettings runs before
 * the next loadSettings, because loading overwrites every field. CallOverlay.showOverlay calls
 * loadSettings each time it builds its popup, so unsaved changes are dropped at that point.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static, so the class is used without an instance. The icon tables hold drawable
 * resource ids. The flash and popup tables have two entries, so they take an index of 0 or 1, and
 * the call mode table takes 0 to 3.
 */
public class AppSettings
{
  // Call mode icons
  public static final int[] callModeIcons =
  {R.drawable.widget_icon_mute, R.drawable.widget_icon_hand, R.drawable.widget_icon_auto, R.drawable.widget_icon_car};

  // Flash icons
  public static final int[] flashIcons =
  {R.drawable.widget_icon_flash_off, R.drawable.widget_icon_flash_on};

  // Popup icons
  public static final int[] popupIcons =
  {R.drawable.widget_icon_popup_call_off, R.drawable.widget_icon_popup_call_on};

  // Basic
  private static boolean serviceEnabled = true;
  /**
   * Each field's initial value equals the default passed to loadSettings, so a read before the
   * first load returns what loadSettings yields when the key is absent.
   */
  private static boolean answerByProximity = false;
  private static boolean answerByShake = false;
  private static boolean endByFlip = false;
  private static boolean endByShake = false;
  /**
   * Stored as an int code with default 0; no range is checked here, on load or on save.
   */
  private static int speakerphoneMode = 0;

  // Notifications
  private static boolean callConnected = true;
  /**
   * Notification flags default to on for the connect and disconnect events and the status bar
   * icon, and to off for the rest.
   */
  private static boolean callDisconnected = true;
  private static boolean showStatusBarIcon = true;
  private static boolean silenceRinger = false;
  private static boolean voiceCallerId = false;
  private static boolean homeScreenAfterCall = false;

  // Advanced
  private static boolean blankScreenDuringCall = false;
  private static boolean autoAnswerCall = false;
  /**
   * Stored and returned unchanged; this class enforces no unit, sign or range.
   */
  private static int delayBeforeAnswer = 0;
  private static boolean forceSpeakerphone = true;
  private static boolean autoAnswerSecondCall = false;
  private static boolean flashAlertMode = false;
  private static boolean flashCallAlert = false;
  private static boolean flashSmsAlert = false;
  private static int flashBlinkSpeed = 0;
  /**
   * Default of 4 blinks; zero or negative values are kept as given.
   */
  private static int flashBlinkCount = 4;
  private static boolean popupCallMode = false;
  /**
   * Position code 0 to 8, read by CallOverlay to pick both the window gravity and the matching
   * shrink animation. The default 3 gives TOP|RIGHT and scale_right_top there. A value outside 0
   * to 8 matches no case in either switch.
   */
  private static int popupCallPosition = 3;
  private static boolean popupCallAutoMinimize = false;

  // Sensor
  private static float proximityThreshold = 0.5f;
  /**
   * The defaults put the threshold of 0.5 midway between the stored minimum 0.0 and maximum 1.0.
   * The three values are separate keys, and nothing keeps the threshold inside that range.
   */
  private static float proximityMinValue = 0.0f;
  private static float proximityMaxValue = 1.0f;
  /**
   * The default threshold of 2700 sits 300 below the stored maximum of 3000; as with proximity,
   * the pair is never checked against each other.
   */
  private static float shakeThreshold = 2700.0f;
  private static float shakeMaxValue = 3000.0f;

  /**
   * Replaces every cached field with its stored value, or with the listed default when the key has
   * never been written. getBoolean, getInt and getFloat throw ClassCastException if a key holds a
   * different type, so each key must keep the type saveSettings writes.
   */
  public static void loadSettings(Context context)
  {
    // MODE_PRIVATE limits the file to this app. The file name must match the one in saveSettings,
    // or loads and saves would use different files.
    SharedPreferences prefs = context.getSharedPreferences("SmartAnswerCall", Context.MODE_PRIVATE);

    // Basic
    serviceEnabled = prefs.getBoolean("ServiceEnable", true);
    answerByProximity = prefs.getBoolean("AnswerCall_ByProximity", false);
    answerByShake = prefs.getBoolean("AnswerCall_ByShake", false);
    endByFlip = prefs.getBoolean("EndCall_ByFlip", false);
    endByShake = prefs.getBoolean("EndCall_ByShake", false);
    // Int keys are read with getInt and float keys with getFloat, matching the putInt and putFloat
    // calls in saveSettings.
    speakerphoneMode = prefs.getInt("SpeakerphoneMode", 0);

    // Notifications
    callConnected = prefs.getBoolean("CallConnected", true);
    callDisconnected = prefs.getBoolean("CallDisconnected", true);
    showStatusBarIcon = prefs.getBoolean("ShowStatusBarIcon", true);
    silenceRinger = prefs.getBoolean("SilenceRinger", false);
    // The key "VoiceCallerID" differs in case from the field name. Preference keys are
    // case-sensitive, so saveSettings must use this exact spelling.
    voiceCallerId = prefs.getBoolean("VoiceCallerID", false);
    homeScreenAfterCall = prefs.getBoolean("HomeScreen_AfterCall", false);

    // Advanced
    blankScreenDuringCall = prefs.getBoolean("BlankScreen_DuringCall", false);
    autoAnswerCall = prefs.getBoolean("AutoAnswerCall", false);
    delayBeforeAnswer = prefs.getInt("DelayBeforeAnswer", 0);
    forceSpeakerphone = prefs.getBoolean("ForceSpeakerphone", true);
    autoAnswerSecondCall = prefs.getBoolean("AutoAnswerSecondCall", false);
    flashAlertMode = prefs.getBoolean("FlashAlertMode", false);
    flashCallAlert = prefs.getBoolean("FlashCallAlert", false);
    flashSmsAlert = prefs.getBoolean("FlashSmsAlert", false);
    flashBlinkSpeed = prefs.getInt("FlashBlinkSpeed", 0);
    flashBlinkCount = prefs.getInt("FlashBlinkCount", 4);
    popupCallMode = prefs.getBoolean("PopupCallMode", false);
    // Default 3 here matches the field initializer, so the popup is placed the same way whether or
    // not a position was ever saved.
    popupCallPosition = prefs.getInt("PopupCallPosition", 3);
    popupCallAutoMinimize = prefs.getBoolean("PopupCallAutoMinimize", false);

    // Sensor
    proximityThreshold = prefs.getFloat("ProximityThreshold", 0.5f);
    proximityMinValue = prefs.getFloat("ProximityMinValue", 0.0f);
    proximityMaxValue = prefs.getFloat("ProximityMaxValue", 1.0f);
    shakeThreshold = prefs.getFloat("ShakeThreshold", 2700.0f);
    shakeMaxValue = prefs.getFloat("ShakeMaxValue", 3000.0f);
  }

  /**
   * Each getter and setter below reads or replaces one cached field. None of them persists or
   * validates, so a setter followed by loadSettings loses the new value.
   */
  public static boolean isServiceEnabled()
  {
    return serviceEnabled;
  }

  public static void setServiceEnabled(boolean enabled)
  {
    serviceEnabled = enabled;
  }

  public static boolean isAnswerByProximity()
  {
    return answerByProximity;
  }

  public static void setAnswerByProximity(boolean answerByProximity)
  {
    AppSettings.answerByProximity = answerByProximity;
  }

  public static boolean isAnswerByShake()
  {
    return answerByShake;
  }

  public static void setAnswerByShake(boolean answerByShake)
  {
    AppSettings.answerByShake = answerByShake;
  }

  public static boolean isEndByFlip()
  {
    return endByFlip;
  }

  public static void setEndByFlip(boolean endByFlip)
  {
    AppSettings.endByFlip = endByFlip;
  }

  public static boolean isEndByShake()
  {
    return endByShake;
  }

  public static void setEndByShake(boolean endByShake)
  {
    AppSettings.endByShake = endByShake;
  }

  public static int getSpeakerphoneMode()
  {
    return speakerphoneMode;
  }

  /**
   * Accepts any int; callers decide which codes are meaningful.
   */
  public static void setSpeakerphoneMode(int speakerphoneMode)
  {
    AppSettings.speakerphoneMode = speakerphoneMode;
  }

  public static boolean isCallConnected()
  {
    return callConnected;
  }

  public static void setCallConnected(boolean callConnected)
  {
    AppSettings.callConnected = callConnected;
  }

  public static boolean isCallDisconnected()
  {
    return callDisconnected;
  }

  public static void setCallDisconnected(boolean callDisconnected)
  {
    AppSettings.callDisconnected = callDisconnected;
  }

  public static boolean isShowStatusBarIcon()
  {
    return showStatusBarIcon;
  }

  public static void setShowStatusBarIcon(boolean showStatusBarIcon)
  {
    AppSettings.showStatusBarIcon = showStatusBarIcon;
  }

  public static boolean isSilenceRinger()
  {
    return silenceRinger;
  }

  public static void setSilenceRinger(boolean silenceRinger)
  {
    AppSettings.silenceRinger = silenceRinger;
  }

  public static boolean isVoiceCallerId()
  {
    return voiceCallerId;
  }

  /**
   * The parameter name differs from the field only in case; it assigns voiceCallerId.
   */
  public static void setVoiceCallerId(boolean voiceCallerID)
  {
    AppSettings.voiceCallerId = voiceCallerID;
  }

  public static boolean isHomeScreenAfterCall()
  {
    return homeScreenAfterCall;
  }

  public static void setHomeScreenAfterCall(boolean homeScreenAfterCall)
  {
    AppSettings.homeScreenAfterCall = homeScreenAfterCall;
  }

  public static boolean isBlankScreenDuringCall()
  {
    return blankScreenDuringCall;
  }

  public static void setBlankScreenDuringCall(boolean blankScreenDuringCall)
  {
    AppSettings.blankScreenDuringCall = blankScreenDuringCall;
  }

  public static boolean isAutoAnswerCall()
  {
    return autoAnswerCall;
  }

  public static void setAutoAnswerCall(boolean autoAnswerCall)
  {
    AppSettings.autoAnswerCall = autoAnswerCall;
  }

  public static int getDelayBeforeAnswer()
  {
    return delayBeforeAnswer;
  }

  /**
   * Stored as given, including zero or negative values.
   */
  public static void setDelayBeforeAnswer(int delayBeforeAnswer)
  {
    AppSettings.delayBeforeAnswer = delayBeforeAnswer;
  }

  public static boolean isForceSpeakerphone()
  {
    return forceSpeakerphone;
  }

  public static void setForceSpeakerphone(boolean forceSpeakerphone)
  {
    AppSettings.forceSpeakerphone = forceSpeakerphone;
  }

  public static boolean isAutoAnswerSecondCall()
  {
    return autoAnswerSecondCall;
  }

  public static void setAutoAnswerSecondCall(boolean autoAnswerSecondCall)
  {
    AppSettings.autoAnswerSecondCall = autoAnswerSecondCall;
  }

  public static boolean isFlashAlertMode()
  {
    return flashAlertMode;
  }

  public static void setFlashAlertMode(boolean flashAlertMode)
  {
    AppSettings.flashAlertMode = flashAlertMode;
  }

  public static boolean isFlashCallAlert()
  {
    return flashCallAlert;
  }

  public static void setFlashCallAlert(boolean flashCallAlert)
  {
    AppSettings.flashCallAlert = flashCallAlert;
  }

  public static boolean isFlashSmsAlert()
  {
    return flashSmsAlert;
  }

  public static void setFlashSmsAlert(boolean flashSmsAlert)
  {
    AppSettings.flashSmsAlert = flashSmsAlert;
  }

  public static int getFlashBlinkSpeed()
  {
    return flashBlinkSpeed;
  }

  public static void setFlashBlinkSpeed(int flashBlinkSpeed)
  {
    AppSettings.flashBlinkSpeed = flashBlinkSpeed;
  }

  public static int getFlashBlinkCount()
  {
    return flashBlinkCount;
  }

  public static void setFlashBlinkCount(int flashBlinkCount)
  {
    AppSettings.flashBlinkCount = flashBlinkCount;
  }

  public static boolean isPopupCallMode()
  {
    return popupCallMode;
  }

  public static void setPopupCallMode(boolean popupCallMode)
  {
    AppSettings.popupCallMode = popupCallMode;
  }

  public static int getPopupCallPosition()
  {
    return popupCallPosition;
  }

  /**
   * CallOverlay.showOverlay reloads from storage before reading this value. A new position
   * therefore reaches the popup only after saveSettings has run.
   */
  public static void setPopupCallPosition(int popupCallPosition)
  {
    AppSettings.popupCallPosition = popupCallPosition;
  }

  public static boolean isPopupCallAutoMinimize()
  {
    return popupCallAutoMinimize;
  }

  /**
   * Read by CallOverlay.startConnectedView to decide whether the popup shrinks as soon as the call
   * connects.
   */
  public static void setPopupCallAutoMinimize(boolean popupCallAutoMinimize)
  {
    AppSettings.popupCallAutoMinimize = popupCallAutoMinimize;
  }

  public static float getProximityThreshold()
  {
    return proximityThreshold;
  }

  /**
   * No clamping to the minimum and maximum fields; any float is kept.
   */
  public static void setProximityThreshold(float proximityThreshold)
  {
    AppSettings.proximityThreshold = proximityThreshold;
  }

  public static float getProximityMinValue()
  {
    return proximityMinValue;
  }

  public static void setProximityMinValue(float proximityMinValue)
  {
    AppSettings.proximityMinValue = proximityMinValue;
  }

  public static float getProximityMaxValue()
  {
    return proximityMaxValue;
  }

  public static void setProximityMaxValue(float proximityMaxValue)
  {
    AppSettings.proximityMaxValue = proximityMaxValue;
  }

  public static float getShakeThreshold()
  {
    return shakeThreshold;
  }

  public static void setShakeThreshold(float shakeThreshold)
  {
    AppSettings.shakeThreshold = shakeThreshold;
  }

  public static float getShakeMaxValue()
  {
    return shakeMaxValue;
  }

  public static void setShakeMaxValue(float shakeMaxValue)
  {
    AppSettings.shakeMaxValue = shakeMaxValue;
  }

  /**
   * Writes every cached field in one editor under the keys loadSettings reads, so all values are
   * stored together.
   */
  public static void saveSettings(Context context)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("SmartAnswerCall", Context.MODE_PRIVATE).edit();

    // Basic
    editor.putBoolean("ServiceEnable", serviceEnabled);
    editor.putBoolean("AnswerCall_ByProximity", answerByProximity);
    editor.putBoolean("AnswerCall_ByShake", answerByShake);
    editor.putBoolean("EndCall_ByFlip", endByFlip);
    editor.putBoolean("EndCall_ByShake", endByShake);
    editor.putInt("SpeakerphoneMode", speakerphoneMode);

    // Notifications
    editor.putBoolean("CallConnected", callConnected);
    editor.putBoolean("CallDisconnected", callDisconnected);
    editor.putBoolean("ShowStatusBarIcon", showStatusBarIcon);
    editor.putBoolean("SilenceRinger", silenceRinger);
    editor.putBoolean("VoiceCallerID", voiceCallerId);
    editor.putBoolean("HomeScreen_AfterCall", homeScreenAfterCall);

    // Advanced
    editor.putBoolean("BlankScreen_DuringCall", blankScreenDuringCall);
    editor.putBoolean("AutoAnswerCall", autoAnswerCall);
    editor.putInt("DelayBeforeAnswer", delayBeforeAnswer);
    editor.putBoolean("ForceSpeakerphone", forceSpeakerphone);
    editor.putBoolean("AutoAnswerSecondCall", autoAnswerSecondCall);
    editor.putBoolean("FlashAlertMode", flashAlertMode);
    editor.putBoolean("FlashCallAlert", flashCallAlert);
    editor.putBoolean("FlashSmsAlert", flashSmsAlert);
    editor.putInt("FlashBlinkSpeed", flashBlinkSpeed);
    editor.putInt("FlashBlinkCount", flashBlinkCount);
    editor.putBoolean("PopupCallMode", popupCallMode);
    editor.putInt("PopupCallPosition", popupCallPosition);
    editor.putBoolean("PopupCallAutoMinimize", popupCallAutoMinimize);

    // Sensor
    editor.putFloat("ProximityThreshold", proximityThreshold);
    editor.putFloat("ProximityMinValue", proximityMinValue);
    editor.putFloat("ProximityMaxValue", proximityMaxValue);
    editor.putFloat("ShakeThreshold", shakeThreshold);
    editor.putFloat("ShakeMaxValue", shakeMaxValue);

    // commit writes synchronously on the calling thread and returns whether the write succeeded;
    // that result is not checked here.
    editor.commit();
  }

}
