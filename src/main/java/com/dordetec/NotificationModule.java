/*
 * Exposes a React Native module that sets the launcher badge count and cancels notifications from
 * the system NotificationManager. Each bridge method reports completion by invoking its callback
 * with false. The badge is set by a broadcast that names the app's package and its launcher class.
 */
package com.dordetec;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class NotificationModule extends ReactContextBaseJavaModule {

  ReactApplicationContext rContext;

  public NotificationModule(ReactApplicationContext reactContext) {
    super(reactContext);
    rContext = reactContext;

  }

  @ReactMethod
  public void setIconBadgeNumber(int number, Callback callback) {
    // The application context is used so that the broadcast is sent from the app itself rather
    // than from an activity.
    setBadge(rContext.getApplicationContext(), number);
    callback.invoke(false);
  }

  @ReactMethod
  public void removeNotification(String id, Callback callback) {
    NotificationManager notificationManager = (NotificationManager ) rContext.getSystemService(Context.NOTIFICATION_SERVICE);
    // A non-numeric id makes parseInt throw, so the callback is then never invoked.
    notificationManager.cancel(Integer.parseInt(id));
    callback.invoke(false);
  }

  @ReactMethod
  public void removeAll(Callback callback) {
    NotificationManager notificationManager = (NotificationManager ) rContext.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
    callback.invoke(false);
  }

  /**
   * The broadcast is only sent when LauncherUtils finds a launcher class, because the intent must
   * name it; otherwise the call does nothing.
   */
  public static void setBadge(Context context, int count) {
    String launcherClassName = LauncherUtils.getLauncherClassName(context);
    if (launcherClassName == null) {
      return;
    }
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    // The extras carry the count, the package and the class, so the launcher can tell which icon
    // to badge.
    intent.putExtra("badge_count", count);
    intent.putExtra("badge_count_package_name", context.getPackageName());
    intent.putExtra("badge_count_class_name", launcherClassName);
    context.sendBroadcast(intent);
  }

  /**
   * Sends params to JavaScript listeners of eventName through the device event emitter.
   */
  private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

  @Override
  public String getName() {
    return "NotificationModule";
  }
}
