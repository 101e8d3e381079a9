/*
 * Robolectric tests fetch each module from DordetecPackage by its JavaScript name. They check what
 * it does to the emulated Android framework: badge broadcasts, posted notifications and the
 * arguments passed to its callback. Every callback invocation is collected in calls, so assertions
 * read results in invocation order.
 */
package com.dordetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DordetecPackageTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<Object[]> calls = new ArrayList<>();
  /**
   * Keeps each invocation's argument array, in call order.
   */
  private final Callback callback = args -> calls.add(args);

  /**
   * Builds a fresh package and context on each call and returns the first module whose getName
   * matches. It returns null if no module matches, so a wrong name fails at the later method call.
   */
  private NativeModule module(String name) {
    for (NativeModule module : new DordetecPackage().createNativeModules(new ReactApplicationContext(app))) {
      if (module.getName().equals(name)) {
        return module;
      }
    }
    return null;
  }

  @Test
  public void badgeBroadcastNamesTheLauncherActivity() {
    ((NotificationModule) module("NotificationModule")).setIconBadgeNumber(5, callback);

    // Only the first recorded broadcast is checked. Its extras must name this app's package and
    // its launcher activity class.
    Intent badge = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
    assertEquals(5, badge.getIntExtra("badge_count", -1));
    assertEquals("com.dordetec", badge.getStringExtra("badge_count_package_name"));
    assertEquals("com.dordetec.MainActivity", badge.getStringExtra("badge_count_class_name"));
    assertArrayEquals(new Object[] {false}, calls.get(0));
  }

  @Test
  public void noBadgeBroadcastWithoutLauncherActivity() {
    // With MainActivity gone, the package has no launch intent. The module is then expected to
    // send no broadcast but still report false.
    shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, "com.dordetec.MainActivity"));

    ((NotificationModule) module("NotificationModule")).setIconBadgeNumber(5, callback);

    assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    assertArrayEquals(new Object[] {false}, calls.get(0));
  }

  @Test
  public void removeNotificationCancelsOnlyThatOneAndRemoveAllTheRest() {
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    for (int id = 1; id <= 3; id++) {
      manager.notify(id, new Notification());
    }
    NotificationModule notifications = (NotificationModule) module("NotificationModule");

    // The id arrives as a string, as it would from JavaScript. With ids 1 to 3 posted, only id 2
    // should vanish.
    notifications.removeNotification("2", callback);
    assertNull(shadowOf(manager).getNotification(2));
    assertNotNull(shadowOf(manager).getNotification(1));
    assertNotNull(shadowOf(manager).getNotification(3));

    notifications.removeAll(callback);
    assertEquals(0, shadowOf(manager).size());
    // Each of the two calls above must report exactly one argument, false.
    assertArrayEquals(new Object[] {false}, calls.get(0));
    assertArrayEquals(new Object[] {false}, calls.get(1));
  }

  @Test
  public void apiKeyHandsBackBase64CiphertextOfTheSecret() throws Exception {
    // Position 1 puts AndroidKeyStoreStandIn ahead of every other provider, so an
    // "AndroidKeyStore" AES KeyGenerator lookup finds it.
    Security.insertProviderAt(new AndroidKeyStoreStandIn(), 1);
    ApiKeyModule apiKey = (ApiKeyModule) module("ApiKey");

    apiKey.test(callback);
    apiKey.test(callback);

    // The callback must get false, then a Base64 string. Decoded, the string must be 31 bytes and
    // must not start with the plaintext's 15 bytes. The string must also differ between the two
    // calls, so the output is not a fixed encoding.
    assertEquals(false, calls.get(0)[0]);
    String ciphertext = (String) calls.get(0)[1];
    byte[] bytes = Base64.decode(ciphertext, Base64.NO_WRAP);
    assertEquals(31, bytes.length);
    assertNotEquals("YOUR_SECRET_KEY", new String(bytes, 0, 15, StandardCharsets.UTF_8));
    assertNotEquals(ciphertext, calls.get(1)[1]);
  }
}
