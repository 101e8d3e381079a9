/*
 * Runs the package's modules in sequence, the way the app's JavaScript would, and prints for
 * reading rather than asserting. It prints each callback's arguments, the badge broadcasts and the
 * notification ids still posted. The system properties notifications, badge and remove choose the
 * posted ids, the badge count and the id to remove.
 */
package com.dordetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does React Native's part: calls the modules from DordetecPackage as the app's JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

  @Test
  public void run() throws Exception {
    Security.insertProviderAt(new AndroidKeyStoreStandIn(), 1);
    Application app = RuntimeEnvironment.getApplication();
    Map<String, NativeModule> modules = new HashMap<>();
    for (NativeModule module : new DordetecPackage().createNativeModules(new ReactApplicationContext(app))) {
      modules.put(module.getName(), module);
    }
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    // Ids are comma-separated and each is trimmed. A non-numeric entry makes Integer.parseInt
    // throw, which ends the run.
    for (String id : System.getProperty("notifications", "1,2,3").split(",")) {
      manager.notify(Integer.parseInt(id.trim()), new Notification());
    }
    NotificationModule notifications = (NotificationModule) modules.get("NotificationModule");

    // Integer.getInteger reads the badge system property and falls back to 5 when it is absent or
    // not a number.
    notifications.setIconBadgeNumber(Integer.getInteger("badge", 5), print("setIconBadgeNumber"));
    for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
      System.out.println("  broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
    }
    notifications.removeNotification(System.getProperty("remove", "2"), print("removeNotification"));
    printPosted(manager);
    notifications.removeAll(print("removeAll"));
    printPosted(manager);
    ((ApiKeyModule) modules.get("ApiKey")).test(print("ApiKey.test"));
  }

  /**
   * Returns a callback that prints the call's label and every argument it receives.
   */
  private static Callback print(String call) {
    return args -> System.out.println(call + " -> callback" + Arrays.toString(args));
  }

  /**
   * Lists the ids the manager still reports as active. With the defaults, a successful removal of
   * id 2 prints [1, 3].
   */
  private static void printPosted(NotificationManager manager) {
    List<Integer> ids = new ArrayList<>();
    for (StatusBarNotification posted : manager.getActiveNotifications()) {
      ids.add(posted.getId());
    }
    System.out.println("  notifications still posted: " + ids);
  }
}
