/*
 * Stands in for ActivityManager.moveTaskToFront: no task moves; the id is kept in the static
 * frontTask for tests to read, and stays there across tests.
 */
package com.evvaria.smartanswercall;

import android.app.ActivityManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Plays the system's part in moving a task to the front: keeps the id of the last one moved. */
@Implements(ActivityManager.class)
public class TaskShadow extends ShadowActivityManager {
  static int frontTask;

  @Implementation
  protected void moveTaskToFront(int taskId, int flags) {
    frontTask = taskId;
  }
}
