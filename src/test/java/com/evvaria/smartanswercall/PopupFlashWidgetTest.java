/*
 * Exercises the popup call overlay, flash blinking, home screen widgets and the flash alert for
 * SMS. Each test sets AppSettings, saves them, and then drives the service, view or broadcast
 * involved. A local contacts provider answers a phone lookup and a photo query for a single
 * caller. The view helpers read the overlay straight from CallOverlay's static fields, so an
 * overlay must have been shown before they are used.
 */
package com.evvaria.smartanswercall;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The Feature tab's flash test and popup preview, the popup window, flash, widgets and SMS. */
public class PopupFlashWidgetTest extends AppTest {

  /** The phone's contacts: one contact, Alice (id 7, number 5551234), with a 5 x 5 photo. */
  public static class Contacts extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Every other path yields an empty cursor. A number that is not listed, such as Private,
     * therefore finds no contact.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(projection);
      // The row must follow the order of the requested projection, so the caller is expected to
      // ask for the id first and then the name.
      if (uri.getPath().equals("/phone_lookup/5551234")) cursor.addRow(new Object[] {"7", "Alice"});
      if (uri.getPath().equals("/contacts/7/photo")) {
        // Encodes a 5 x 5 PNG, so the popup's decoded bitmap can be checked for a width of 5.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
          ImageIO.write(new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
          throw new AssertionError(e);
        }
        cursor.addRow(new Object[] {png.toByteArray()});
      }
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /**
   * Looks up the id in the overlay's own view, so an overlay must be showing.
   */
  View view(int id) {
    return CallOverlay.overlayView.findViewById(id);
  }

  /**
   * Width of the bitmap behind the caller photo: 5 for Alice's photo and 64 for the default photo.
   */
  int photoWidth() {
    ImageView photo = (ImageView) view(R.id.ImageView_OverlayCallContactPhoto);
    return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
  }

  String text(int id) {
    return ((TextView) view(id)).getText().toString();
  }

  /**
   * Turns popup mode on, reports a call ringing from 5551234, and runs the popup service with the
   * intent the call service started. The controller is returned so the test can destroy the
   * service.
   */
  ServiceController<PopupCallService> popupOnRinging() {
    AppSettings.setPopupCallMode(true);
    AppSettings.saveSettings(app);
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    return Robolectric.buildService(PopupCallService.class, startedService(PopupCallService.class))
        .create().startCommand(0, 1);
  }

  @Test
  public void popupShowsCallerAnswersAndTurnsIntoTheCallView() {
    Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    ServiceController<PopupCallService> popup = popupOnRinging();
    assertTrue(CallOverlay.isOverlayShowing());
    assertEquals("Alice", text(R.id.TextView_OverlayCallContactName));
    assertEquals(app.getString(R.string.popup_call_incoming), text(R.id.TextView_OverlayCallState));
    assertEquals(5, photoWidth());

    // Tapping the photo silences the ringer.
    view(R.id.ImageView_OverlayCallContactPhoto).performClick();
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    // The send button launches the accept screen and changes the state text to connecting.
    view(R.id.Button_OverlayCallSendButton).performClick();
    assertEquals(AcceptCallActivity.class.getName(), startedActivity());
    assertEquals(app.getString(R.string.popup_call_connecting), text(R.id.TextView_OverlayCallState));

    // Going off hook swaps the caller name for the call icons and starts the timer at 00:00.
    callState(CALL_STATE_OFFHOOK, null);
    assertEquals(View.VISIBLE, view(R.id.LinearLayout_OverlayCallIcons).getVisibility());
    assertEquals(View.INVISIBLE, view(R.id.TextView_OverlayCallContactName).getVisibility());
    assertEquals("00:00", text(R.id.TextView_OverlayCallState));
    // sleep moves the clock forward by 1 s and idleFor runs the tick posted for that second, which
    // together give 00:01.
    sleep(1000);
    idleFor(1000);
    assertEquals("00:01", text(R.id.TextView_OverlayCallState));

    view(R.id.ImageView_OverlayCallMuteIcon).performClick();
    assertTrue(audio().isMicrophoneMute());
    view(R.id.ImageView_OverlayCallSpeakerIcon).performClick();
    assertTrue(audio().isSpeakerphoneOn());
    // After minimizing and 1 s, the call layout is gone and only the end call icon is visible.
    // Tapping that icon ends the call.
    view(R.id.ImageView_OverlayCallMinimizeIcon).performClick();
    idleFor(1000);
    assertEquals(View.GONE, view(R.id.LinearLayout_OverlayCall).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.ImageView_OverlayCallEndCallIcon).getVisibility());
    view(R.id.ImageView_OverlayCallEndCallIcon).performClick();
    assertTrue(logged("*** End Call ***"));

    // Idle stops the service, but the overlay disappears only once the service is destroyed.
    callState(CALL_STATE_IDLE, null);
    assertNotNull(stoppedService(PopupCallService.class));
    popup.destroy();
    assertFalse(CallOverlay.isOverlayShowing());
  }

  @Test
  public void popupWithoutContactShowsNumberAndDefaultPhotoAndItsEndButtonEndsTheCall() {
    Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    ServiceController<PopupCallService> alice = popupOnRinging();
    callState(CALL_STATE_IDLE, null);
    alice.destroy();
    // Private matches no lookup path, so the popup shows it as the name and uses the 64-pixel
    // default photo.
    callState(CALL_STATE_RINGING, "Private");
    Robolectric.buildService(PopupCallService.class, startedService(PopupCallService.class))
        .create().startCommand(0, 1);
    assertEquals("Private", text(R.id.TextView_OverlayCallContactName));
    assertEquals(64, photoWidth());
    view(R.id.Button_OverlayCallEndButton).performClick();
    assertTrue(logged("*** End Call ***"));
  }

  @Test
  public void ringingPopupBringsBackTheTaskInUse() {
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.id = 42;
    List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
    tasks.add(task);
    // Gives the activity manager a single running task, id 42.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    popupOnRinging();
    // The popup keeps the task that was running when the phone rang, and within 500 ms that task's
    // id reaches frontTask.
    assertSame(task, PopupCallService.lastTask);
    idleFor(500);
    assertEquals(42, TaskShadow.frontTask);
  }

  @Test
  public void autoMinimizeCollapsesTheConnectedPopupToTheEndCallIcon() {
    AppSettings.setPopupCallAutoMinimize(true);
    AppSettings.saveSettings(app);
    popupOnRinging();
    callState(CALL_STATE_OFFHOOK, null);
    idleFor(1000);
    assertEquals(View.VISIBLE, view(R.id.ImageView_OverlayCallEndCallIcon).getVisibility());
    // Within 1 s, auto minimize collapses the connected popup to the end call icon, with a window
    // 45 dp wide.
    assertEquals(CallHelper.dpToPx(app, 45), CallOverlay.layoutParams.width);
  }

  @Test
  public void positionsSetGravityAndShrinkTowardTheirAnchor() {
    int[] gravity = {Gravity.TOP | Gravity.LEFT, Gravity.CENTER | Gravity.LEFT, Gravity.BOTTOM | Gravity.LEFT,
        Gravity.TOP | Gravity.RIGHT, Gravity.CENTER | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT,
        Gravity.TOP | Gravity.CENTER, Gravity.CENTER, Gravity.BOTTOM | Gravity.CENTER};
    // The translation expected at the end of the shrink for a 100 x 100 view is the corner or edge
    // centre of the position. For example, position 4 (center right) ends at x 100, y 50.
    float[][] anchor = {{0, 0}, {0, 50}, {0, 100}, {100, 0}, {100, 50}, {100, 100}, {50, 0}, {50, 50}, {50, 100}};
    for (int position = 0; position < 9; position++) {
      AppSettings.setPopupCallPosition(position);
      AppSettings.saveSettings(app);
      CallOverlay.showOverlay(app, "1234567890", true);
      assertEquals(gravity[position], CallOverlay.layoutParams.gravity);

      // The animation is run by hand. It is given a 100 x 100 size, started at time 0 and sampled
      // at its full duration, so the matrix holds its final translation.
      CallOverlay.startScaleAnimation(app);
      Animation shrink = CallOverlay.callLayout.getAnimation();
      shrink.initialize(100, 100, 100, 100);
      shrink.setStartTime(0);
      Transformation end = new Transformation();
      shrink.getTransformation(shrink.getDuration(), end);
      float[] matrix = new float[9];
      end.getMatrix().getValues(matrix);
      assertEquals("x " + position, anchor[position][0], matrix[Matrix.MTRANS_X], 0.01);
      assertEquals("y " + position, anchor[position][1], matrix[Matrix.MTRANS_Y], 0.01);
      // Hidden before the next position, so each position shows a fresh overlay with its own
      // layout parameters.
      CallOverlay.hideOverlay(app);
    }
  }

  @Test
  public void previewShowsSampleNumberWithDefaultPhotoAndIgnoresTaps() {
    AppSettings.setPopupCallMode(true);
    AppSettings.saveSettings(app);
    TabFeature feature = tab("Feature");
    // The preview toggle starts the popup service with the preview extra set to true.
    feature.findViewById(R.id.ToggleButton_PopupCallPreview).performClick();
    Intent start = startedService(PopupCallService.class);
    assertTrue(start.getBooleanExtra("POPUP_CALL_PREVIEW", false));
    ServiceController<PopupCallService> preview =
        Robolectric.buildService(PopupCallService.class, start).create().startCommand(0, 1);
    assertEquals("1234567890", text(R.id.TextView_OverlayCallContactName));
    assertImage(R.drawable.contact_default, (ImageView) view(R.id.ImageView_OverlayCallContactPhoto));

    // Sets the state to ringing directly, so the buttons would act if preview mode did not block
    // them. The test then checks that no accept screen starts and no call is ended.
    CallMonitor.callState = CALL_STATE_RINGING;
    view(R.id.Button_OverlayCallSendButton).performClick();
    view(R.id.Button_OverlayCallEndButton).performClick();
    assertNull(startedActivity());
    assertFalse(logged("*** End Call ***"));

    // A second tap on the toggle stops the preview service, and destroying it removes the overlay.
    feature.findViewById(R.id.ToggleButton_PopupCallPreview).performClick();
    assertNotNull(stoppedService(PopupCallService.class));
    preview.destroy();
    assertFalse(CallOverlay.isOverlayShowing());
  }

  /** Flash modes of each step of the blink handler, from the start until it stops or `steps` ran. */
  List<String> blink(FlashBlinkService service, int steps) {
    List<String> modes = new ArrayList<>();
    // idle runs the first posted step. Each mode is recorded before the looper advances by one
    // interval, and the loop stops early once the service has stopped itself.
    idle();
    for (int i = 0; i < steps && !shadowOf(service).isStoppedBySelf(); i++) {
      modes.add(service.camera.getParameters().getFlashMode());
      idleFor(service.blinkInterval);
    }
    return modes;
  }

  @Test
  public void flashTestToggleBlinksOneRoundAndStops() {
    AppSettings.setFlashBlinkCount(1);
    AppSettings.setFlashBlinkSpeed(1);
    AppSettings.saveSettings(app);
    TabFeature feature = tab("Feature");
    feature.findViewById(R.id.ToggleButton_FlashAlertTest).performClick();
    ServiceController<FlashBlinkService> flash = Robolectric.buildService(
        FlashBlinkService.class, startedService(FlashBlinkService.class)).create().startCommand(0, 1);
    // Blink speed 1 is expected to give an interval of 100 ms.
    assertEquals(100, flash.get().blinkInterval);
    // A count of 1 gives one round of torch, off, torch, off, after which the service stops
    // itself.
    assertEquals(List.of("torch", "off", "torch", "off"), blink(flash.get(), 10));
    assertTrue(shadowOf(flash.get()).isStoppedBySelf());

    feature.findViewById(R.id.ToggleButton_FlashAlertTest).performClick();
    assertNotNull(stoppedService(FlashBlinkService.class));
  }

  @Test
  public void flashRoundsRepeatWhileBlinkingIsEnabled() {
    // A count of 0 with blinking enabled makes the rounds repeat instead of stopping.
    AppSettings.setFlashBlinkCount(0);
    AppSettings.saveSettings(app);
    FlashBlinkService.setBlinkEnabled(true);
    ServiceController<FlashBlinkService> flash =
        Robolectric.buildService(FlashBlinkService.class).create().startCommand(0, 1);
    Camera camera = flash.get().camera;
    idle();
    assertEquals("torch", camera.getParameters().getFlashMode());
    // The torch lasts 50 ms. The next round starts 100 + flashPeriod ms after the first, checked 1
    // ms early (still off) and on time (torch).
    idleFor(50);
    assertEquals("off", camera.getParameters().getFlashMode());
    idleFor(50 + flash.get().flashPeriod - 1);
    assertEquals("off", camera.getParameters().getFlashMode());
    idleFor(1);
    assertEquals("torch", camera.getParameters().getFlashMode());

    // Destroying the service releases the camera.
    flash.destroy();
    assertTrue(shadowOf(camera).isReleased());
  }

  @Test
  public void widgetTapsFlipOrStepTheirSettingAndRefresh() {
    int flash = widget(WidgetFlashAlert.class, R.layout.wl_flash_alert);
    int popup = widget(WidgetPopupCall.class, R.layout.wl_popup_call);
    int speaker = widget(WidgetSpeakerPhone.class, R.layout.wl_speakerphone);
    assertImage(R.drawable.widget_icon_flash_off, widgetView(flash));

    // Each tap flips the stored setting, and the refresh that follows shows the matching icon.
    tap("CLICK_WIDGET_FLASH_ALERT");
    assertTrue(prefs().getBoolean("FlashAlertMode", false));
    assertImage(R.drawable.widget_icon_flash_on, widgetView(flash));
    tap("CLICK_WIDGET_POPUP_CALL");
    assertTrue(prefs().getBoolean("PopupCallMode", false));
    assertImage(R.drawable.widget_icon_popup_call_on, widgetView(popup));
    // Each speakerphone tap steps the mode from 0 through 1, 2 and 3, then wraps back to 0.
    for (int mode : new int[] {1, 2, 3, 0}) {
      tap("CLICK_WIDGET_SPEAKERPHONE");
      assertEquals(mode, prefs().getInt("SpeakerphoneMode", -1));
      assertImage(AppSettings.callModeIcons[mode], widgetView(speaker));
    }
  }

  /** What a tap on the widget sends: the PendingIntent that the widget's update set. */
  void tap(String action) {
    try {
      // Sends the broadcast that carries the widget's action. idle lets the receiver run before
      // the test reads prefs.
      PendingIntent.getBroadcast(app, 0, new Intent("com.evvaria.smartanswercall." + action), 0).send();
    } catch (PendingIntent.CanceledException e) {
      throw new AssertionError(e);
    }
    idle();
  }

  @Test
  public void smsBlinksOneRoundOnlyWithFlashAndSmsAlertOn() {
    Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
    AppSettings.setFlashAlertMode(true);
    AppSettings.saveSettings(app);
    // Flash alert mode alone is not enough: without the SMS alert, an SMS starts no blinking.
    app.sendBroadcast(sms);
    idle();
    assertNull(startedService(FlashBlinkService.class));

    AppSettings.setFlashSmsAlert(true);
    AppSettings.saveSettings(app);
    // With SMS alert on, an SMS starts the flash service and clears blinkEnabled, so the flash
    // blinks for one round only.
    FlashBlinkService.setBlinkEnabled(true);
    app.sendBroadcast(sms);
    idle();
    assertNotNull(startedService(FlashBlinkService.class));
    assertFalse(FlashBlinkService.blinkEnabled);

    AppSettings.setFlashCallAlert(true);
    AppSettings.saveSettings(app);
    // While a call rings, the flash service runs for the call. An SMS then starts nothing and
    // leaves blinkEnabled set, so the repeating blink for the call goes on.
    callService();
    callState(CALL_STATE_RINGING, "5551234");
    assertNotNull(startedService(FlashBlinkService.class));
    app.sendBroadcast(sms);
    idle();
    assertNull(startedService(FlashBlinkService.class));
    assertTrue(FlashBlinkService.blinkEnabled);
  }
}
