/*
 * Opens an activity as the launcher would and prints every visible text view under its window,
 * then any dialog that is still showing. For a tab activity it does the same for the content of
 * each named tab. The activity comes from the package's launch intent, unless the activity
 * property names a class in the package.
 */
package com.evvaria.smartanswercall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, as the launcher does, and prints what the screen shows.
 * With -Dactivity=NAME (such as AnswerCallActivity) it starts that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    // An empty property selects the launch intent. Otherwise the name is joined to the package, so
    // a name outside the package fails in Class.forName.
    String name = System.getProperty("activity", "");
    Intent intent = name.isEmpty()
        ? RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
        : new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.evvaria.smartanswercall." + name));
    show(intent);
  }

  @SuppressWarnings("unchecked")
  private static void show(Intent intent) throws Exception {
    // The class to build comes from the intent's component. setup runs the activity through to
    // resume, so its views exist before they are printed.
    Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    System.out.println("== " + type.getSimpleName());
    print(activity.getWindow().getDecorView());
    // Only the latest dialog is printed, and only while it is still showing. It is assumed to have
    // a positive button.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
          + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
    }
    if (activity instanceof TabActivity) {
      // The four tag names must match the tags the tab activity registered. Each tab's content
      // intent goes back through show, so nested tab activities are printed the same way.
      for (String tag : new String[] {"Setup", "Feature", "Sensor", "Help"}) {
        TabHost.TabSpec spec = shadowOf(((TabActivity) activity).getTabHost()).getSpecByTag(tag);
        System.out.println("[tab] " + shadowOf(spec).getIndicatorLabel());
        show(shadowOf(spec).getContentAsIntent());
      }
    }
  }

  private static void print(View view) {
    // isShown skips text views that are hidden themselves or sit inside a hidden parent.
    if (view instanceof TextView && view.isShown()) {
      System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      // Walks the view tree depth first, so text is printed in layout order.
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
