/*
 * Finds the activity class the launcher would start for this app, or returns null when the app has
 * none.
 */
package com.dordetec;

import android.content.Context;
import android.content.Intent;

public class LauncherUtils {

  public static String getLauncherClassName(Context context) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    return intent == null ? null : intent.getComponent().getClassName();
  }
}
