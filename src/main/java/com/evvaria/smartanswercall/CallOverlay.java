/*
 * Shows a floating caller window above other apps and drives its two states, ringing and
 * connected. showOverlay inflates the layout once, sizes and places the window from the stored
 * position code, and fills in the caller name and photo; further calls do nothing while
 * overlayView is non-null. startConnectedView then swaps the name for mute, speaker and minimize
 * icons and starts a once-per-second timer. hideOverlay removes the window and cancels that timer.
 * Views, window parameters, handler and the mute and speaker state are package-visible statics
 * that the click, animation and timer classes read and change directly.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only one popup can exist at a time, because each view reference is a single static field.
 * startConnectedView, startScaleAnimation and the listeners depend on showOverlay having filled
 * these fields.
 */
public class CallOverlay
{
  // Popup view
  static View overlayView = null;
  private static ImageView contactPhoto;
  private static TextView contactNameText;
  static TextView stateText;
  private static LinearLayout iconsLayout;
  static ImageView muteIcon, speakerIcon, endCallIcon;
  private static ImageView minimizeIcon;
  static LinearLayout callLayout, topLayout;

  // Window manager
  static WindowManager windowManager = null;

  // WindowManager.LayoutParams
  static WindowManager.LayoutParams layoutParams = null;

  // Call connection timer
  static Handler handler = new Handler();
  /**
   * Assigned in startConnectedView and reposted every second by CallTimerTask; stopTimer removes
   * it from the handler.
   */
  static Runnable timerTask = null;
  /**
   * Wall-clock milliseconds at which the connected state began; CallTimerTask subtracts this from
   * the current time.
   */
  static long startTime = 0L;

  // Animation
  private static Animation stateAnimation = null;

  // Popup call state
  static boolean muted = false;
  /**
   * Mirrors of the audio state. They are read from AudioManager when the connected view starts and
   * are then flipped by the click listeners without reading it again.
   */
  static boolean speakerOn = false;
  /**
   * Tint colors indexed by a boolean state: index 0 when off, index 1 when on.
   */
  static final int colors[] = {0xFFC0C0C0, 0xFF00FFFF};

  /**
   * Builds and adds the popup only when none is showing. Passing defaultPhoto as true shows the
   * stock image and also disables the send, end and photo click handlers, because each of them
   * requires the flag to be false.
   */
  public static void showOverlay(Context context, String phoneNumber, boolean defaultPhoto)
  {
    if (overlayView == null)
    {
      CallHelper.log("*** showSystemOverlayCall()");

      // Load settings
      AppSettings.loadSettings(context);

      // Create popup view
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflating with a null parent drops the root's layout parameters; the window size comes
      // from layoutParams instead.
      overlayView = inflater.inflate(R.layout.overlay_call, null);

      CallHelper.updateScreenSize(context);
      // The width is 60 percent of the shorter screen side, multiplied before dividing to keep
      // integer precision. For a 1080 by 1920 screen: 60 * 1080 = 64800, and 64800 / 100 = 648
      // pixels.
      int dimPixels = 60 * Math.min(CallHelper.screenWidth, CallHelper.screenHeight) / 100;

      // Popup call position
      layoutParams = new WindowManager.LayoutParams(dimPixels, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
              | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

      // With the flags above, the window never takes key focus, and touches outside it pass
      // through to the app below. Codes 0 to 8 map to the nine edge and center anchors; the
      // default 3 gives TOP|RIGHT, and any other code leaves gravity as constructed.
      switch (AppSettings.getPopupCallPosition())
      {
        case 0:
          layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
          break;
        case 1:
          layoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
          break;
        case 2:
          layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
          break;
        case 3:
          layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
          break;
        case 4:
          layoutParams.gravity = Gravity.CENTER | Gravity.RIGHT;
          break;
        case 5:
          layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
          break;
        case 6:
          layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
          break;
        case 7:
          layoutParams.gravity = Gravity.CENTER;
          break;
        case 8:
          layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
          break;
      }

      // Zero offsets place the window flush against the anchor chosen by gravity.
      layoutParams.x = 0;
      layoutParams.y = 0;


      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // The view appears as soon as it is added; hideOverlay must remove this same view object.
      windowManager.addView(overlayView, layoutParams);

      callLayout = (LinearLayout) overlayView.findViewById(R.id.LinearLayout_OverlayCall);
      topLayout = (LinearLayout) overlayView.findViewById(R.id.LinearLayout_OverlayCallTop);
      iconsLayout = (LinearLayout) overlayView.findViewById(R.id.LinearLayout_OverlayCallIcons);

      contactNameText = (TextView) overlayView.findViewById(R.id.TextView_OverlayCallContactName);
      stateText = (TextView) overlayView.findViewById(R.id.TextView_OverlayCallState);

      contactPhoto = (ImageView) overlayView.findViewById(R.id.ImageView_OverlayCallContactPhoto);
      muteIcon = (ImageView) overlayView.findViewById(R.id.ImageView_OverlayCallMuteIcon);
      speakerIcon = (ImageView) overlayView.findViewById(R.id.ImageView_OverlayCallSpeakerIcon);
      minimizeIcon = (ImageView) overlayView.findViewById(R.id.ImageView_OverlayCallMinimizeIcon);
      endCallIcon = (ImageView) overlayView.findViewById(R.id.ImageView_OverlayCallEndCallIcon);

      Button sendButton = (Button) overlayView.findViewById(R.id.Button_OverlayCallSendButton);
      Button endButton = (Button) overlayView.findViewById(R.id.Button_OverlayCallEndButton);

      contactNameText.setVisibility(View.VISIBLE);
      // INVISIBLE keeps the icon row's space, so the window height stays the same when
      // startConnectedView shows the row. The end call icon stays GONE until
      // ScaleAnimationListener reveals it after minimizing.
      iconsLayout.setVisibility(View.INVISIBLE);
      endCallIcon.setVisibility(View.GONE);

      String name = "";

      // An empty or null number shows the "no caller id" string. A numeric number is looked up in
      // contacts and falls back to the number itself when the lookup returns an empty string. Any
      // other value is shown as received.
      if (TextUtils.isEmpty(phoneNumber))
      {
        name += context.getResources().getString(R.string.no_caller_id);
      }
      else
      {
        if (CallHelper.isNumeric(phoneNumber))
        {
          // Phone number to name
          String contactName = CallHelper.getContactName(context, phoneNumber);

          if (contactName.equals(""))
          {
            // Phone number, Not name
            name += phoneNumber;
          }
          else
          {
            name += contactName;
          }
        }
        else
        {
          // Network CallerID
          name += phoneNumber;
        }
      }

      contactNameText.setText(name);

      if (defaultPhoto == true)
      {
        contactPhoto.setImageResource(R.drawable.contact_default);
      }
      else
      {
        Bitmap photo = CallHelper.getContactPhoto(context);
        contactPhoto.setImageBitmap(photo);
      }

      // OnClick
      contactPhoto.setOnClickListener(new PhotoClickListener(defaultPhoto, context));

      // Both button backgrounds are drawn at alpha 208 of 255, roughly 82 percent opaque.
      sendButton.getBackground().setAlpha(208);
      sendButton.setOnClickListener(new SendButtonListener(defaultPhoto, context));

      endButton.getBackground().setAlpha(208);
      endButton.setOnClickListener(new EndButtonListener(defaultPhoto, context));

      // The repeating alpha animation blinks the state text until startConnectedView clears it.
      stateAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_infinite);
      stateText.startAnimation(stateAnimation);
    }
  }

  /**
   * Removes the window and clears overlayView, so isOverlayShowing reports false and the next
   * showOverlay builds a fresh view. Does nothing when no popup is showing.
   */
  public static void hideOverlay(Context context)
  {
    if (overlayView != null)
    {
      CallHelper.log("*** hideSystemOverlayCall()");

      // The window manager is fetched again from the given context instead of reusing the stored
      // one.
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      windowManager.removeView(overlayView);

      overlayView = null;

      // Stopping the timer keeps CallTimerTask from updating the removed view every second.
      stopTimer();
    }
  }

  public static boolean isOverlayShowing()
  {
    return (overlayView != null);
  }

  /**
   * Switches the popup to its connected state and is ignored when no popup is showing. It reuses
   * the view references set by showOverlay, so it must be called after showOverlay.
   */
  public static void startConnectedView(final Context context)
  {
    if (overlayView != null)
    {
      // Background
      topLayout.setBackgroundColor(0xA0000000);

      // Hide contact name TextView
      contactNameText.setVisibility(View.INVISIBLE);

      // Show icons
      iconsLayout.setVisibility(View.VISIBLE);

      // Auto minimize
      if (AppSettings.isPopupCallAutoMinimize())
      {
        // With auto-minimize on, the popup shrinks as soon as the call connects, just as if the
        // minimize icon were pressed.
        startScaleAnimation(context);
      }

      // Initial icon tints come from the real microphone and speaker state, so they match any
      // change made before the popup connected.
      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

      // Mute icon
      muted = audioManager.isMicrophoneMute();
      muteIcon.setColorFilter(colors[(muted ? 1 : 0)], PorterDuff.Mode.SRC_ATOP);
      muteIcon.setOnClickListener(new MuteClickListener(context));

      // Speaker icon
      speakerOn = audioManager.isSpeakerphoneOn();
      speakerIcon.setColorFilter(colors[(speakerOn ? 1 : 0)], PorterDuff.Mode.SRC_ATOP);
      speakerIcon.setOnClickListener(new SpeakerClickListener(context));

      // Minimize icon
      minimizeIcon.setColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
      minimizeIcon.setOnClickListener(new MinimizeClickListener(context));

      // End call icon
      endCallIcon.setOnClickListener(new EndCallClickListener(context));

      // Call connection timer
      stateText.clearAnimation();
      // The start time is recorded first so that ticks measure from this moment. The new task is
      // posted right away, so the text shows 00:00 without a one-second wait.
      startTimer();
      timerTask = new CallTimerTask();
      handler.post(timerTask);
    }
  }

  /**
   * Plays the shrink animation that matches the popup's anchor, using the same position codes as
   * showOverlay; ScaleAnimationListener collapses the window when it ends. Called from
   * startConnectedView when auto-minimize is on and from MinimizeClickListener.
   */
  static void startScaleAnimation(final Context context)
  {
    Animation animation = null;

    switch (AppSettings.getPopupCallPosition())
    {
      case 0:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_left_top);
        break;
      case 1:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_left_center);
        break;
      case 2:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_left_bottom);
        break;
      case 3:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_right_top);
        break;
      case 4:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_right_center);
        break;
      case 5:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_right_bottom);
        break;
      case 6:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_top_center);
        break;
      case 7:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_center);
        break;
      case 8:
        animation = AnimationUtils.loadAnimation(context, R.anim.scale_bottom_center);
        break;
    }

    callLayout.startAnimation(animation);
    animation.setAnimationListener(new ScaleAnimationListener(context));
  }

  private static void startTimer()
  {
    startTime = System.currentTimeMillis();
    handler.post(timerTask);
  }

  private static void stopTimer()
  {
    // Guards the case where no timer task was ever created, such as hiding the popup before the
    // call connected.
    if (timerTask != null)
    {
      handler.removeCallbacks(timerTask);
    }
  }
}
