/*
 * Finishes minimizing the popup once its shrink animation ends: the call details are hidden, the
 * window becomes a 45 dp square, and the end call icon starts blinking in its place.
 */
package com.evvaria.smartanswercall;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

class ScaleAnimationListener implements AnimationListener
{
  private final Context context;

  ScaleAnimationListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    CallOverlay.callLayout.setVisibility(View.GONE);

    CallOverlay.layoutParams.width = CallHelper.dpToPx(context, 45);
    // Height copies width so the minimized window is square.
    CallOverlay.layoutParams.height = CallOverlay.layoutParams.width;
    // updateViewLayout applies the new size to the window already shown; changing layoutParams
    // alone does not resize it.
    CallOverlay.windowManager.updateViewLayout(CallOverlay.overlayView, CallOverlay.layoutParams);

    // Show end button
    Animation animationEndCall = AnimationUtils.loadAnimation(context, R.anim.alpha_infinite);
    CallOverlay.endCallIcon.startAnimation(animationEndCall);
    CallOverlay.endCallIcon.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {

  }

  @Override
  public void onAnimationStart(Animation animation)
  {

  }

}
