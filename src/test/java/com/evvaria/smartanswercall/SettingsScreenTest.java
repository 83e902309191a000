/*
 * Drives the launcher's licence dialog and every settings tab through Robolectric by clicking the
 * real views, then checks what the clicks left behind: saved preferences, AnswerCallService starts
 * and stops, widget icons, notifications, toasts and sensor listeners. The AppTest helpers carry
 * the shared setup: tab() opens a tab and returns its activity, prefs() reads stored settings,
 * widget() and widgetView() place and inspect a home-screen widget, and sensor() and send() feed
 * readings. Spinner selections and dialog clicks take effect only through posted work, so each one
 * is followed by idle() before anything is asserted.
 */
package com.evvaria.smartanswercall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The licence check, the settings screen and its tabs. */
public class SettingsScreenTest extends AppTest {

  @Test
  public void launcherIsRefusedAndItsDialogCloses() {
    // The app's launch entry must resolve to the licence check, not to the settings screen, or the
    // refusal flow below would never be reached.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(LicenseCheckGoogle.class.getName(), launch.getComponent().getClassName());
    ActivityController<LicenseCheckGoogle> launcher =
        Robolectric.buildActivity(LicenseCheckGoogle.class, launch).setup();

    // The refusal arrives during setup(), so the not-licensed dialog already exists without any
    // further step.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.license_not_licensed), shadowOf(dialog).getMessage());
    // The activity stays open while the dialog is up; only pressing the button ends it.
    assertFalse(launcher.get().isFinishing());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work posted by the click, so finishing can be checked afterwards.
    idle();
    assertTrue(launcher.get().isFinishing());
    // A refused licence leads nowhere: no activity, not even the settings screen, is started.
    assertNull(startedActivity());
  }

  @Test
  public void settingsScreenHasFourTabs() {
    AnswerCallActivity main = Robolectric.buildActivity(AnswerCallActivity.class).setup().get();
    TabHost host = main.getTabHost();
    // Tags double as the indicator labels, and tags[i] pairs with tabs[i], so both arrays must
    // keep the same order.
    String[] tags = {"Setup", "Feature", "Sensor", "Help"};
    Class<?>[] tabs = {TabSetup.class, TabFeature.class, TabSensor.class, TabHelp.class};
    for (int i = 0; i < tags.length; i++) {
      TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
      assertEquals(tags[i], shadowOf(spec).getIndicatorLabel());
      assertEquals(tabs[i], tab(tags[i]).getClass());
    }
  }

  @Test
  public void serviceSwitchSavesAndStartsOrStopsTheService() {
    TabSetup setup = tab("Setup");
    // Just opening the Setup tab starts the service, which shows that ServiceEnable is on by
    // default.
    assertNotNull(startedService(AnswerCallService.class));

    // One click flips the switch off, saves false and stops the service at once.
    setup.findViewById(R.id.ToggleButton_ServiceEnable).performClick();
    assertFalse(prefs().getBoolean("ServiceEnable", true));
    assertNotNull(stoppedService(AnswerCallService.class));

    // Reopening the tab acts on the saved off value: it stops the service again and starts no new
    // one.
    tab("Setup");
    assertNotNull(stoppedService(AnswerCallService.class));
    assertNull(startedService(AnswerCallService.class));
  }

  @Test
  public void gestureTogglesSaveTheirKeys() {
    TabSetup setup = tab("Setup");
    int[] toggles = {R.id.ToggleButton_AnswerCall_ByProximity, R.id.ToggleButton_AnswerCall_ByShake,
        R.id.ToggleButton_EndCall_ByFlip, R.id.ToggleButton_EndCall_ByShake};
    String[] keys = {"AnswerCall_ByProximity", "AnswerCall_ByShake", "EndCall_ByFlip", "EndCall_ByShake"};
    for (int i = 0; i < toggles.length; i++) {
      // Every toggle starts off, so a single click must save true under the key with the same
      // index.
      setup.findViewById(toggles[i]).performClick();
      assertTrue(keys[i], prefs().getBoolean(keys[i], false));
    }
    // A second click saves false, which shows that clicks flip the value rather than always set
    // it.
    setup.findViewById(R.id.ToggleButton_EndCall_ByShake).performClick();
    assertFalse(prefs().getBoolean("EndCall_ByShake", true));
  }

  @Test
  public void speakerphoneModeShowsItsIconAndTextAndUpdatesTheWidget() {
    // The widget is placed before the tab opens so that the mode change has an instance to redraw.
    int widget = widget(WidgetSpeakerPhone.class, R.layout.wl_speakerphone);
    TabSetup setup = tab("Setup");
    ((Spinner) setup.findViewById(R.id.Spinner_SpeakerphoneMode)).setSelection(2);
    // The Spinner's selection callback is posted rather than called at once, so nothing changes
    // until idle().
    idle();

    assertImage(R.drawable.widget_icon_auto, (ImageView) setup.findViewById(R.id.ImageView_SpeakerphoneMode));
    assertEquals(app.getString(R.string.speakerphone_automatic_detail),
        ((TextView) setup.findViewById(R.id.TextView_SpeakerphoneMode)).getText().toString());
    // The position itself is stored, and position 2 selects the automatic icon and text on both
    // screen and widget.
    assertEquals(2, prefs().getInt("SpeakerphoneMode", 0));
    assertImage(R.drawable.widget_icon_auto, widgetView(widget));
  }

  @Test
  public void notificationCheckboxesSaveTheirKeys() {
    TabSetup setup = tab("Setup");
    int[] boxes = {R.id.CheckBox_CallConnected, R.id.CheckBox_CallDisconnected, R.id.CheckBox_SilenceRinger,
        R.id.CheckBox_VoiceCallerID, R.id.CheckBox_HomeScreen_AfterCall, R.id.CheckBox_BlankScreen_DuringCall};
    String[] keys = {"CallConnected", "CallDisconnected", "SilenceRinger", "VoiceCallerID",
        "HomeScreen_AfterCall", "BlankScreen_DuringCall"};
    // Defaults: only the two call-state boxes start checked. Passing before[i] as the fallback
    // makes the assert fail unless the click actually wrote the flipped value.
    boolean[] before = {true, true, false, false, false, false};
    for (int i = 0; i < boxes.length; i++) {
      CheckBox box = (CheckBox) setup.findViewById(boxes[i]);
      assertEquals(keys[i], before[i], box.isChecked());
      box.performClick();
      assertEquals(keys[i], !before[i], prefs().getBoolean(keys[i], before[i]));
    }
  }

  @Test
  public void hidingTheStatusBarIconAsksThenRestartsTheServiceWithoutIt() {
    TabSetup setup = tab("Setup");
    ServiceController<AnswerCallService> service = callService();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The running service keeps exactly one notification, the status-bar icon.
    assertEquals(1, shadowOf(notifications).size());
    CheckBox box = (CheckBox) setup.findViewById(R.id.CheckBox_ShowStatusBarIcon);

    box.performClick();
    // Unticking asks for confirmation first; the negative button cancels, so the box is ticked
    // again and the pref is left true.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(box.isChecked());
    assertTrue(prefs().getBoolean("ShowStatusBarIcon", true));

    box.performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(box.isChecked());
    assertFalse(prefs().getBoolean("ShowStatusBarIcon", true));
    // Delivers the intent the screen sent to the running service as start id 2; that restart drops
    // the icon.
    service.withIntent(startedService(AnswerCallService.class)).startCommand(0, 2);
    assertEquals(0, shadowOf(notifications).size());

    // Ticking again asks nothing and saves true at once; the next start command (id 3) brings the
    // icon back, and destroying the service removes it.
    box.performClick();
    assertTrue(prefs().getBoolean("ShowStatusBarIcon", false));
    service.startCommand(0, 3);
    assertEquals(1, shadowOf(notifications).size());
    service.destroy();
    assertEquals(0, shadowOf(notifications).size());

    // With the service switched off first, confirming still sends a start, but the service stops
    // itself rather than keep running.
    setup.findViewById(R.id.ToggleButton_ServiceEnable).performClick();
    box.performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertNotNull(startedService(AnswerCallService.class));
    assertTrue(shadowOf(callService().get()).isStoppedBySelf());
  }

  @Test
  public void autoAnswerOptionsSaveTheirKeys() {
    TabFeature feature = tab("Feature");
    feature.findViewById(R.id.ToggleButton_AutoAnswerCall).performClick();
    ((Spinner) feature.findViewById(R.id.Spinner_DelayBeforeAnswer)).setSelection(3);
    idle();
    feature.findViewById(R.id.CheckBox_ForceSpeakerphone).performClick();
    feature.findViewById(R.id.CheckBox_AutoAnswerSecondCall).performClick();

    assertTrue(prefs().getBoolean("AutoAnswerCall", false));
    assertEquals(3, prefs().getInt("DelayBeforeAnswer", 0));
    // ForceSpeakerphone starts true, so the one click saves false; the other three go from off to
    // on, and the spinner stores position 3.
    assertFalse(prefs().getBoolean("ForceSpeakerphone", true));
    assertTrue(prefs().getBoolean("AutoAnswerSecondCall", false));
  }

  @Test
  public void flashAlertOptionsFollowTheToggleAndBarsSaveWhenDragEnds() {
    // FlashCallAlert is stored true beforehand, yet while FlashAlertMode is off its box shows
    // disabled and unchecked.
    AppSettings.setFlashCallAlert(true);
    AppSettings.saveSettings(app);
    int widget = widget(WidgetFlashAlert.class, R.layout.wl_flash_alert);
    TabFeature feature = tab("Feature");
    CheckBox onCall = (CheckBox) feature.findViewById(R.id.CheckBox_FlashCallAlert);
    CheckBox onSms = (CheckBox) feature.findViewById(R.id.CheckBox_FlashSmsAlert);
    assertFalse(onCall.isEnabled() || onCall.isChecked());

    feature.findViewById(R.id.ToggleButton_FlashAlertMode).performClick();
    assertTrue(prefs().getBoolean("FlashAlertMode", false));
    assertImage(R.drawable.widget_icon_flash_on, (ImageView) feature.findViewById(R.id.ImageView_FlashAlertMode));
    assertImage(R.drawable.widget_icon_flash_on,
        widgetView(widget));
    // Turning the mode on enables both boxes and restores the call box from its stored true; the
    // SMS box starts unchecked.
    assertTrue(onCall.isEnabled() && onCall.isChecked());
    assertTrue(onSms.isEnabled() && !onSms.isChecked());
    onSms.performClick();
    assertTrue(prefs().getBoolean("FlashSmsAlert", false));

    SeekBar speed = (SeekBar) feature.findViewById(R.id.SeekBar_FlashBlinkSpeed);
    // setProgress updates the label at once (3 shows "200 ms"), but the pref stays 0 until the
    // drag ends.
    speed.setProgress(3);
    assertEquals("200 ms", ((TextView) feature.findViewById(R.id.TextView_FlashBlinkSpeed)).getText().toString());
    assertEquals(0, prefs().getInt("FlashBlinkSpeed", 0));
    // No real drag happens, so the listener's end-of-drag call is made by hand to trigger the
    // save.
    shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
    assertEquals(3, prefs().getInt("FlashBlinkSpeed", 0));

    SeekBar count = (SeekBar) feature.findViewById(R.id.SeekBar_FlashBlinkCount);
    // The label shows progress plus one (7 shows 8 blinks) while the saved value is the raw 7.
    count.setProgress(7);
    assertEquals("8 " + app.getString(R.string.blink_count_unit),
        ((TextView) feature.findViewById(R.id.TextView_FlashBlinkCount)).getText().toString());
    shadowOf(count).getOnSeekBarChangeListener().onStopTrackingTouch(count);
    assertEquals(7, prefs().getInt("FlashBlinkCount", 0));

    feature.findViewById(R.id.ToggleButton_FlashAlertMode).performClick();
    // Turning the mode off disables and unchecks the call box again, but its stored FlashCallAlert
    // stays true.
    assertFalse(onCall.isEnabled() || onCall.isChecked());
    assertTrue(prefs().getBoolean("FlashCallAlert", false));
  }

  @Test
  public void popupCallOptionsSaveAndUpdateIconAndWidget() {
    int widget = widget(WidgetPopupCall.class, R.layout.wl_popup_call);
    TabFeature feature = tab("Feature");
    feature.findViewById(R.id.ToggleButton_PopupCallMode).performClick();
    ((Spinner) feature.findViewById(R.id.Spinner_PopupCallPosition)).setSelection(5);
    idle();
    feature.findViewById(R.id.CheckBox_PopupCallAutoMinimize).performClick();

    assertTrue(prefs().getBoolean("PopupCallMode", false));
    assertImage(R.drawable.widget_icon_popup_call_on, (ImageView) feature.findViewById(R.id.ImageView_PopupCallMode));
    assertImage(R.drawable.widget_icon_popup_call_on,
        widgetView(widget));
    // The fallback 3 differs from the chosen 5, so the assert proves the position was written.
    assertEquals(5, prefs().getInt("PopupCallPosition", 3));
    assertTrue(prefs().getBoolean("PopupCallAutoMinimize", false));
  }

  @Test
  public void proximityCalibrationSavesMidpointMinAndMax() {
    Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
    TabSensor tab = tab("Sensor");
    TextView minMax = (TextView) tab.findViewById(R.id.TextView_ProximityMinMax);
    tab.findViewById(R.id.ToggleButton_ProximityMinMax).performClick();
    // Readings 5 then 1 give min 1 and max 5, whatever order they arrive in.
    send(proximity, 5f);
    send(proximity, 1f);
    assertEquals("Min: 1.0\nMax: 5.0", minMax.getText().toString());

    tab.findViewById(R.id.ToggleButton_ProximityMinMax).performClick();
    // Stopping saves the midpoint (1 + 5) / 2 = 3 as the threshold, along with min and max, shows
    // the saved toast and unregisters the listener.
    assertEquals(3f, prefs().getFloat("ProximityThreshold", 0), 0);
    assertEquals(1f, prefs().getFloat("ProximityMinValue", 0), 0);
    assertEquals(5f, prefs().getFloat("ProximityMaxValue", 0), 0);
    assertEquals(app.getString(R.string.sensitivity_saved), ShadowToast.getTextOfLatestToast());
    assertTrue(shadowOf(sensors).getListeners().isEmpty());
  }

  @Test
  public void proximityCalibrationWithoutReadingSavesOneAndZero() {
    sensor(Sensor.TYPE_PROXIMITY);
    TabSensor tab = tab("Sensor");
    tab.findViewById(R.id.ToggleButton_ProximityMinMax).performClick();
    tab.findViewById(R.id.ToggleButton_ProximityMinMax).performClick();
    // With no readings, min stays at 1 and max at 0, so the midpoint is (1 + 0) / 2 = 0.5. The
    // fallback 1 for max proves that the 0 was written.
    assertEquals(0.5f, prefs().getFloat("ProximityThreshold", 0), 0);
    assertEquals(1f, prefs().getFloat("ProximityMinValue", 0), 0);
    assertEquals(0f, prefs().getFloat("ProximityMaxValue", 1), 0);
  }

  @Test
  public void shakeCalibrationRefusesAWeakPeakThenSavesSeventyPercent() {
    Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
    TabSensor tab = tab("Sensor");
    SeekBar bar = (SeekBar) tab.findViewById(R.id.SeekBar_ShakeThreshold);
    tab.findViewById(R.id.ToggleButton_ShakeThreshold).performClick();
    send(accelerometer, 0f, 0f, 0f);

    // An all-zero reading is too weak: stopping shows the not-saved toast, leaves the toggle on so
    // calibration goes on, and stores nothing.
    tab.findViewById(R.id.ToggleButton_ShakeThreshold).performClick();
    assertEquals(app.getString(R.string.sensitivity_not_saved), ShadowToast.getTextOfLatestToast());
    assertTrue(((ToggleButton) tab.findViewById(R.id.ToggleButton_ShakeThreshold)).isChecked());
    assertFalse(prefs().contains("ShakeThreshold"));

    sleep(150);
    send(accelerometer, 30f, 30f, 30f);
    // The strong reading lifts the bar above 500. On stop, the peak saved as ShakeMaxValue matches
    // the bar's secondary progress once truncated to int, and the threshold is 70% of it.
    assertTrue(bar.getProgress() > 500);
    tab.findViewById(R.id.ToggleButton_ShakeThreshold).performClick();
    float peak = prefs().getFloat("ShakeMaxValue", 0);
    assertEquals(bar.getSecondaryProgress(), (int) peak);
    assertEquals(peak * 7 / 10, prefs().getFloat("ShakeThreshold", 0), 0.01);
    assertEquals(app.getString(R.string.sensitivity_saved), ShadowToast.getTextOfLatestToast());
    assertTrue(shadowOf(sensors).getListeners().isEmpty());
  }

  @Test
  public void helpTabShowsHelpText() {
    TabHelp help = tab("Help");
    ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
    // The help text sits in the first child of the content view's first child, so a change to that
    // layout's nesting breaks this lookup.
    TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    assertEquals(app.getString(R.string.help_text), text.getText().toString());
  }
}
