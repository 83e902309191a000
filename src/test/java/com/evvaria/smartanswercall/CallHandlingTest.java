/*
 * Drives the call service through phone states and sensor readings, and checks what each setting
 * does: which services and screens start or stop, and what happens to the ringer, speaker,
 * vibration, wake lock and log. Every test follows the same order. It sets AppSettings and saves
 * them, creates the sensors it needs, starts the call service, and only then reports a call state,
 * so the service reacts with those settings and sensors in place. Posted delays are passed with
 * idleFor on the main looper. Gaps between readings that the code times by the clock, such as the
 * 100 ms shake window, are passed with sleep.
 */
package com.evvaria.smartanswercall;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Calls handled from a started AnswerCallService. */
public class CallHandlingTest extends AppTest {

  /**
   * Returns the application's vibrator, so its shadow can report the last duration or pattern the
   * code asked for.
   */
  Vibrator vibrator() {
    return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
  }

  @Test
  public void callStateListenerHandsEachStateToCallMonitor() {
    ServiceController<AnswerCallService> service = callService();
    // Each reported state is expected to reach CallMonitor in the same order. The number is passed
    // only with ringing.
    callState(CALL_STATE_RINGING, "5551234");
    assertEquals(CALL_STATE_RINGING, CallMonitor.getCallState());
    callState(CALL_STATE_OFFHOOK, null);
    assertEquals(CALL_STATE_OFFHOOK, CallMonitor.getCallState());
    callState(CALL_STATE_IDLE, null);
    assertEquals(CALL_STATE_IDLE, CallMonitor.getCallState());

    // Once the service is destroyed its listener no longer forwards states, so a later ringing
    // report leaves CallMonitor at idle.
    service.destroy();
    callState(CALL_STATE_RINGING, "5551234");
    assertEquals(CALL_STATE_IDLE, CallMonitor.getCallState());
  }

  @Test
  public void ringingShowsPopupBlinksSpeaksAndRegistersSensors() {
    AppSettings.setPopupCallMode(true);
    AppSettings.setFlashAlertMode(true);
    AppSettings.setFlashCallAlert(true);
    AppSettings.setVoiceCallerId(true);
    AppSettings.setAnswerByShake(true);
    AppSettings.saveSettings(app);
    // Created before the service starts, so the listeners registered on ringing can bind to it.
    Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
    callService();
    callState(CALL_STATE_RINGING, "5551234");

    Intent popup = startedService(PopupCallService.class);
    assertEquals("5551234", popup.getStringExtra("INCOMING_NUMBER"));
    // The default of true makes this fail if the extra is missing, so it proves a real call sends
    // preview false.
    assertFalse(popup.getBooleanExtra("POPUP_CALL_PREVIEW", true));
    assertNotNull(startedService(FlashBlinkService.class));
    assertTrue(FlashBlinkService.blinkEnabled);
    // Only shake is enabled among the sensor features, so exactly one listener is expected, bound
    // to the accelerometer.
    assertEquals(1, shadowOf(sensors).getListeners().size());
    assertTrue(shadowOf(sensors).hasListener(shadowOf(sensors).getListeners().get(0), accelerometer));

    // Marked as available before the speech service builds its engine, so a language check on the
    // default locale can succeed.
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    Intent speech = startedService(TextToSpeechService.class);
    // Robolectric only records started services, so the speech service is built and run by hand
    // with the intent the call service sent.
    Robolectric.buildService(TextToSpeechService.class, speech).create().startCommand(0, 1);
    TextToSpeech tts = TextToSpeechService.tts;
    // Fires the init callback by hand. The loop then polls up to 100 times at 20 ms, 2 s in all,
    // and stops as soon as spoken text appears.
    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    for (int i = 0; i < 100 && shadowOf(tts).getLastSpokenText() == null; i++) sleep(20);
    assertEquals("5551234", shadowOf(tts).getLastSpokenText());
  }

  @Test
  public void autoAnswerWaitsTheDelayThenAnswersAndForcesSpeaker() {
    AppSettings.setAutoAnswerCall(true);
    AppSettings.setDelayBeforeAnswer(2);
    AppSettings.setAnswerByShake(true);
    AppSettings.saveSettings(app);
    sensor(Sensor.TYPE_ACCELEROMETER);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // With auto answer on, ringing registers no shake listener even though shake is enabled.
    assertTrue(shadowOf(sensors).getListeners().isEmpty());

    // Runs the auto-answer service that ringing started. A delay of 2 is expected to mean 2000 ms:
    // no screen at 1900 ms, and the accept screen after 100 ms more.
    ServiceController<AutoAnswerCallService> autoAnswer = Robolectric.buildService(
        AutoAnswerCallService.class, startedService(AutoAnswerCallService.class)).create().startCommand(0, 1);
    idleFor(1900);
    assertNull(startedActivity());
    idleFor(100);
    assertEquals(AcceptCallActivity.class.getName(), startedActivity());
    // The service stops itself once it has launched the accept screen.
    assertTrue(shadowOf(autoAnswer.get()).isStoppedBySelf());

    // A call answered automatically is expected to force the speaker on when it goes off hook.
    callState(CALL_STATE_OFFHOOK, null);
    assertTrue(audio().isSpeakerphoneOn());
  }

  @Test
  public void autoAnswerIsBlockedInACallUnlessSecondCallIsOn() {
    AppSettings.setAutoAnswerCall(true);
    AppSettings.saveSettings(app);
    // Puts audio in call mode, as if a call were already in progress, which blocks the first auto
    // answer.
    audio().setMode(AudioManager.MODE_IN_CALL);
    ServiceController<AutoAnswerCallService> service =
        Robolectric.buildService(AutoAnswerCallService.class).create().startCommand(0, 1);
    idle();
    assertNull(startedActivity());

    AppSettings.setAutoAnswerSecondCall(true);
    AppSettings.saveSettings(app);
    // A new start command on the same service, after the second-call setting is saved, now
    // launches the accept screen.
    service.startCommand(0, 2);
    idle();
    assertEquals(AcceptCallActivity.class.getName(), startedActivity());
  }

  @Test
  public void nearReadingAfterTheWindowAnswers() {
    AppSettings.setAnswerByProximity(true);
    AppSettings.saveSettings(app);
    Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // Waits 1 s after ringing, so the first near reading falls outside the window and answers at
    // once.
    sleep(1000);
    send(proximity, 0f);
    assertEquals(AcceptCallActivity.class.getName(), startedActivity());
  }

  @Test
  public void nearReadingInsideTheWindowWaitsForAFarReading() {
    AppSettings.setAnswerByProximity(true);
    AppSettings.saveSettings(app);
    Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // A near reading right after ringing, and another 1 s later with no far reading between them,
    // must not answer.
    send(proximity, 0f);
    sleep(1000);
    send(proximity, 0f);
    assertNull(startedActivity());

    // A far reading followed at once by a near one does nothing. A far reading, then 1 s, then a
    // near one answers.
    send(proximity, 5f);
    send(proximity, 0f);
    assertNull(startedActivity());
    send(proximity, 5f);
    sleep(1000);
    send(proximity, 0f);
    assertEquals(AcceptCallActivity.class.getName(), startedActivity());
  }

  @Test
  public void shakeAnswersOnceWithVibration() {
    AppSettings.setAnswerByShake(true);
    AppSettings.saveSettings(app);
    Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // The first reading sets the baseline. A large change within 100 ms of it is ignored.
    send(accelerometer, 0f, 0f, 0f);
    send(accelerometer, 100f, 100f, 100f); // within 100 ms: dropped
    assertNull(startedActivity());

    // After 150 ms the same jump counts as a shake: it gives a 200 ms vibration and one launch of
    // the accept screen.
    sleep(150);
    send(accelerometer, 100f, 100f, 100f);
    assertEquals(200, shadowOf(vibrator()).getMilliseconds());
    assertEquals(AcceptCallActivity.class.getName(), startedActivity());
    // A further change after another 150 ms must not launch the accept screen again.
    sleep(150);
    send(accelerometer, 0f, 0f, 0f);
    assertNull(startedActivity());
  }

  @Test
  public void flipSilencesRingerAndSpeechUntilIdle() {
    AppSettings.setSilenceRinger(true);
    AppSettings.setVoiceCallerId(true);
    AppSettings.saveSettings(app);
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // A pitch of 179 degrees means the phone lies face down. This silences the ringer and stops
    // the speech service.
    send(orientation, 0f, 179f, 0f);

    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    assertNotNull(stoppedService(TextToSpeechService.class));
    // Idle restores the ringer mode that was in force before the flip silenced it.
    callState(CALL_STATE_IDLE, null);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
  }

  @Test
  public void flipOrShakeDuringCallEndsIt() {
    AppSettings.setEndByFlip(true);
    AppSettings.setEndByShake(true);
    AppSettings.saveSettings(app);
    Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
    Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // While the phone rings, neither flip nor shake ends the call, even with both end settings on.
    send(orientation, 0f, 179f, 0f); // ringing: no end
    send(accelerometer, 0f, 0f, 0f);
    assertFalse(logged("*** End Call ***"));

    callState(CALL_STATE_OFFHOOK, null);
    // A baseline accelerometer reading, then 150 ms later a flip to a pitch of -170, ends the
    // connected call.
    send(accelerometer, 0f, 0f, 0f);
    sleep(150);
    send(orientation, 0f, -170f, 10f);
    assertTrue(logged("*** End Call ***"));
    assertTrue(logged("[End Call] End Call #2 Exception"));

    // The log is cleared so the shake is checked on its own. More than 100 ms have passed since
    // the baseline reading, so the jump counts and vibrates for 200 ms.
    ShadowLog.clear();
    send(accelerometer, 100f, 100f, 100f);
    assertTrue(logged("*** End Call ***"));
    assertEquals(200, shadowOf(vibrator()).getMilliseconds());
  }

  @Test
  public void speakerFollowsModeOnConnect() {
    Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
    Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
    callService();
    // mode 1: face up (Y and Z within 15 degrees) turns the speaker on, otherwise off
    float[][] faces = {{0f, 15f, -15f}, {0f, 16f, 0f}, {0f, -15f, 15f}, {0f, 0f, 16f}};
    boolean[] faceUp = {true, false, true, false};
    for (int i = 0; i < faces.length; i++) {
      // The speaker starts in the opposite state to the expected result, so each case proves the
      // mode changed it.
      startCall(1, !faceUp[i]);
      send(orientation, faces[i]);
      callState(CALL_STATE_OFFHOOK, null);
      assertEquals("face " + i, faceUp[i], audio().isSpeakerphoneOn());
      callState(CALL_STATE_IDLE, null);
    }
    // mode 2: near while ringing keeps the earpiece, and holds the proximity wake lock
    startCall(2, true);
    send(proximity, 0f);
    callState(CALL_STATE_OFFHOOK, null);
    assertFalse(audio().isSpeakerphoneOn());
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    callState(CALL_STATE_IDLE, null);
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    // mode 3: always on
    startCall(3, false);
    callState(CALL_STATE_OFFHOOK, null);
    assertTrue(audio().isSpeakerphoneOn());
  }

  /**
   * Saves the speaker mode, sets the speaker's starting state and reports ringing. The caller then
   * reports off hook to connect.
   */
  void startCall(int speakerphoneMode, boolean speakerBefore) {
    AppSettings.setSpeakerphoneMode(speakerphoneMode);
    AppSettings.saveSettings(app);
    audio().setSpeakerphoneOn(speakerBefore);
    callState(CALL_STATE_RINGING, "5551234");
  }

  @Test
  public void proximityTogglesSpeakerInModeTwoAndEndsCallInModesOneAndThree() {
    Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
    Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
    callService();
    startCall(2, false);
    callState(CALL_STATE_OFFHOOK, null);
    // In mode 2, with no near reading while ringing, the speaker is on at connect.
    assertTrue(audio().isSpeakerphoneOn());
    // A near reading turns the speaker off and a far one turns it back on, and neither ends the
    // call in mode 2.
    send(proximity, 0f);
    assertFalse(audio().isSpeakerphoneOn());
    send(proximity, 5f);
    assertTrue(audio().isSpeakerphoneOn());
    assertFalse(logged("*** End Call ***"));
    callState(CALL_STATE_IDLE, null);

    startCall(1, false);
    // A flat reading, with Y and Z at 0, counts as face up for mode 1. A near reading during the
    // call then ends it.
    send(orientation, 0f, 0f, 0f);
    callState(CALL_STATE_OFFHOOK, null);
    send(proximity, 0f);
    assertTrue(logged("*** End Call ***"));
    callState(CALL_STATE_IDLE, null);

    // The log is cleared so that the end of the call in mode 3 is checked on its own.
    ShadowLog.clear();
    startCall(3, false);
    callState(CALL_STATE_OFFHOOK, null);
    send(proximity, 0f);
    assertTrue(logged("*** End Call ***"));
  }

  @Test
  public void connectAndDisconnectVibrateAndShowHomeScreen() {
    AppSettings.setBlankScreenDuringCall(true);
    AppSettings.setHomeScreenAfterCall(true);
    AppSettings.saveSettings(app);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // Clears the activities started while ringing, so only those started by connecting are
    // checked.
    shadowOf(app).clearNextStartedActivities();
    callState(CALL_STATE_OFFHOOK, null);
    // The connect pattern starts with no delay, then gives two 150 ms pulses, each followed by a
    // 100 ms gap.
    assertArrayEquals(new long[] {0, 150, 100, 150, 100}, shadowOf(vibrator()).getPattern());
    // With blank screen on, connecting sends the home screen and starts no other activity.
    assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    assertNull(startedActivity());

    // Cancelled first, so isVibrating proves that the disconnect itself vibrates.
    vibrator().cancel();
    callState(CALL_STATE_IDLE, null);
    assertTrue(shadowOf(vibrator()).isVibrating());
    Intent home = shadowOf(app).getNextStartedActivity();
    assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void outgoingCallRegistersSensorsAndSetsSpeaker() {
    AppSettings.setEndByShake(true);
    AppSettings.setSpeakerphoneMode(1);
    AppSettings.saveSettings(app);
    Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
    sensor(Sensor.TYPE_PROXIMITY);
    sensor(Sensor.TYPE_ACCELEROMETER);
    callService();
    // An outgoing call broadcast registers the orientation, proximity and accelerometer listeners
    // before any off-hook state arrives.
    app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
    idle();
    assertEquals(3, shadowOf(sensors).getListeners().size());
    callState(CALL_STATE_OFFHOOK, null);
    // In mode 1 the speaker stays off until an orientation reading shows the phone face up.
    assertFalse(audio().isSpeakerphoneOn());
    send(orientation, 0f, 0f, 0f);
    assertTrue(audio().isSpeakerphoneOn());
    callState(CALL_STATE_IDLE, null);
    // Idle removes every listener that the outgoing call registered.
    assertTrue(shadowOf(sensors).getListeners().isEmpty());

    // Mode 3 turns the speaker on at connect without any orientation reading.
    AppSettings.setSpeakerphoneMode(3);
    AppSettings.saveSettings(app);
    audio().setSpeakerphoneOn(false);
    app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
    idle();
    callState(CALL_STATE_OFFHOOK, null);
    assertTrue(audio().isSpeakerphoneOn());
  }

  @Test
  public void acceptCallScreenPressesHeadsetHookAndCloses() {
    ActivityController<AcceptCallActivity> screen = Robolectric.buildActivity(AcceptCallActivity.class).setup();
    java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // Setup sends a headset hook press as two media button broadcasts, a down event and then an up
    // event.
    assertEquals(2, sent.size());
    for (int i = 0; i < 2; i++) {
      android.view.KeyEvent key = sent.get(i).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.get(i).getAction());
      assertEquals(android.view.KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
      assertEquals(i == 0 ? android.view.KeyEvent.ACTION_DOWN : android.view.KeyEvent.ACTION_UP, key.getAction());
    }
    assertFalse(screen.get().isFinishing());
    // Any phone state change makes the screen close itself.
    app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    idle();
    assertTrue(screen.get().isFinishing());
    screen.destroy();

    // With no state change, the screen closes itself after 2000 ms and not before.
    ActivityController<AcceptCallActivity> unanswered = Robolectric.buildActivity(AcceptCallActivity.class).setup();
    idleFor(1900);
    assertFalse(unanswered.get().isFinishing());
    idleFor(100);
    assertTrue(unanswered.get().isFinishing());
  }

  @Test
  public void idleRestoresRingerStopsServicesAndReleasesSensors() {
    AppSettings.setPopupCallMode(true);
    AppSettings.setFlashAlertMode(true);
    AppSettings.setFlashCallAlert(true);
    AppSettings.setVoiceCallerId(true);
    AppSettings.setSilenceRinger(true);
    AppSettings.setSpeakerphoneMode(2);
    AppSettings.saveSettings(app);
    // Vibrate is the mode to return to, so the test proves the mode saved before the call is
    // restored, not a fixed one.
    audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    Sensor orientation = sensor(Sensor.TYPE_ORIENTATION);
    sensor(Sensor.TYPE_PROXIMITY);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    // A pitch of 170 degrees also counts as face down.
    send(orientation, 0f, 170f, 0f);
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    callState(CALL_STATE_OFFHOOK, null);
    // Mode 2 takes a wake lock on connect, and idle must release it.
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(lock.isHeld());

    callState(CALL_STATE_IDLE, null);
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio().getRingerMode());
    assertNotNull(stoppedService(PopupCallService.class));
    assertNotNull(stoppedService(FlashBlinkService.class));
    assertNotNull(stoppedService(TextToSpeechService.class));
    assertTrue(shadowOf(sensors).getListeners().isEmpty());
    assertFalse(lock.isHeld());
  }
}
