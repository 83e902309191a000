/*
 * Base class for the Robolectric tests. resetApp clears the static state that CallMonitor,
 * CallHelper, CallOverlay, TextToSpeechService and FlashBlinkService keep between tests. The
 * helpers open a settings tab through AnswerCallActivity and pull started or stopped services and
 * activities from the shadow application's queues. They also set the call state, inject sensor
 * events, read CallHelper's log and inspect widgets. Main-looper work runs only through idle or
 * idleFor, so tests that post delays must call one of them.
 */
package com.evvaria.smartanswercall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TabHost;
import java.time.Duration;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: the app's static call state is reset before each test, as after a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeScreenShadow.class, TaskShadow.class})
public abstract class AppTest {
  Application app;
  SensorManager sensors;

  @Before
  public void resetApp() {
    app = RuntimeEnvironment.getApplication();
    sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // Loaded first, so the reset calls below act on the stored settings.
    AppSettings.loadSettings(app);
    AppSettings.setAnswerByProximity(true); // so that onCallIdle unregisters what a test left
    CallMonitor.onCallIdle(app);
    // Releases a proximity wake lock that an earlier test may have taken.
    CallHelper.setProximityWakeLock(app, false);
    CallMonitor.proximityNear = false;
    CallHelper.stopTextToSpeech(app);
    CallOverlay.overlayView = null;
    TextToSpeechService.tts = null;
    FlashBlinkService.setBlinkEnabled(false);
    // Loaded again, because setAnswerByProximity above changed the in-memory value and each test
    // must start from the stored settings.
    AppSettings.loadSettings(app);
    // Turns on CallHelper's debug logging, which logged() relies on. The field is set through
    // reflection.
    ReflectionHelpers.setStaticField(CallHelper.class, "debugEnabled", true);
    // Cleared after the reset, so log lines written during it cannot match in a test.
    ShadowLog.clear();
  }

  SharedPreferences prefs() {
    // Lets tests read or seed the SmartAnswerCall preferences file directly.
    return app.getSharedPreferences("SmartAnswerCall", Context.MODE_PRIVATE);
  }

  static void idle() {
    // Runs every task that is due now on the main looper, without moving its clock.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void idleFor(long ms) {
    // Advances the main looper's clock and runs delayed tasks that come due. For example,
    // idleFor(3000) runs an AutoAnswerTask posted with a 3-second delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  static void sleep(long ms) {
    try {
      // A real wall-clock wait, for code that reads System.currentTimeMillis, such as the 100 ms
      // sample gap in CalibrationSensorListener.
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // An interruption fails the test instead of being swallowed.
      throw new AssertionError(e);
    }
  }

  /** Opens the settings screen as LicenseCallback does, then the tab with this tag. */
  @SuppressWarnings("unchecked")
  <T extends Activity> T tab(String tag) {
    // setup() drives the activity through create, start and resume, so the tab host is filled.
    AnswerCallActivity main = Robolectric.buildActivity(AnswerCallActivity.class).setup().get();
    TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
    Intent content = shadowOf(spec).getContentAsIntent();
    try {
      // The unchecked cast holds only if the caller's T matches the tab's class; otherwise the
      // call site fails with a ClassCastException.
      Class<T> type = (Class<T>) Class.forName(content.getComponent().getClassName());
      // Built with the tab's own content intent, so getIntent in the tab returns the intent the
      // TabHost would pass.
      return Robolectric.buildActivity(type, content).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** The next service that the app started, of this class. */
  Intent startedService(Class<?> service) {
    Intent intent = shadowOf(app).getNextStartedService();
    // Services of other classes are consumed while searching and are gone for later calls. The
    // result is null when nothing matches.
    while (intent != null && !intent.getComponent().getClassName().equals(service.getName())) {
      intent = shadowOf(app).getNextStartedService();
    }
    return intent;
  }

  /** The next service that the app stopped, of this class. */
  Intent stoppedService(Class<?> service) {
    Intent intent = shadowOf(app).getNextStoppedService();
    while (intent != null && !intent.getComponent().getClassName().equals(service.getName())) {
      intent = shadowOf(app).getNextStoppedService();
    }
    return intent;
  }

  /** Class name of the next activity that the app started, or null. */
  String startedActivity() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    if (intent == null) return null;
    // An intent without a component, such as an implicit one, reports its action instead.
    return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
  }

  /** The call service as TabSetup starts it. */
  ServiceController<AnswerCallService> callService() {
    // startCommand(0, 1) passes flags 0 and start id 1.
    return Robolectric.buildService(AnswerCallService.class).create().startCommand(0, 1);
  }

  void callState(int state, String number) {
    TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    // The shadow notifies registered PhoneStateListeners, such as AnswerCallService's, and idle
    // then runs whatever they posted.
    shadowOf(telephony).setCallState(state, number);
    idle();
  }

  Sensor sensor(int type) {
    // Registered with the shadow SensorManager, so getDefaultSensor finds it.
    Sensor sensor = ShadowSensor.newInstance(type);
    shadowOf(sensors).addSensor(sensor);
    return sensor;
  }

  void send(Sensor sensor, float... values) {
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
            .setTimestamp(System.nanoTime()).build(), sensor);
  }

  /** Whether CallHelper wrote this debug log line. */
  static boolean logged(String message) {
    // Compares whole messages under the SmartAnswerCall tag; a partial match does not count.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SmartAnswerCall")) {
      if (item.msg.equals(message)) return true;
    }
    return false;
  }

  AudioManager audio() {
    return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
  }

  /** A widget of this provider on the home screen; its provider's update has run. */
  int widget(Class<? extends AppWidgetProvider> provider, int layout) {
    // createWidget runs the provider's update for the new id and returns that id.
    return shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
  }

  ImageView widgetView(int widget) {
    // The cast assumes the widget layout's root view is an ImageView.
    return (ImageView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
  }

  static void assertImage(int drawable, ImageView view) {
    // Compares the resource id the drawable was created from, so it checks which image was set
    // rather than its pixels.
    assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
  }
}
