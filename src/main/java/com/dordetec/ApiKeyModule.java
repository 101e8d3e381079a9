/*
 * Exposes a React Native module, also under the JavaScript name ApiKey, that generates an AES key
 * in the Android keystore on each test call. The test method encrypts a fixed UTF-8 string with
 * AES/GCM and returns the Base64 result through the callback after a leading false. A second
 * string is encrypted under a fresh IV. The IV and the first ciphertext stay in fields until the
 * next call replaces them.
 */
package com.dordetec;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class ApiKeyModule extends ReactContextBaseJavaModule {
  ReactApplicationContext mCon;

  private byte [] encryption;
  private byte [] iv;

    /**
     * Keeps the React context both in the base class and in mCon.
     */
    public ApiKeyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mCon = reactContext;
    }

    @ReactMethod
    public void test(final Callback callback) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
      final String alias = "key";
      final String STORE_API = "AndroidKeyStore";
      final String KEY_ALGORITHM = "AES";
      final String PADDING = "NoPadding";
      final String CIPHER_MODE = "GCM";
      final String TYPE_AES_GCM_NO_PADDING = "AES/GCM/NoPadding";
      KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, STORE_API);

      // Below API 23 no key spec can be built, so the callback is never invoked there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias,
          KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
          .setBlockModes(CIPHER_MODE)
          .setEncryptionPaddings(PADDING)
          .build();

        keyGenerator.init(spec);
        final String key = "YOUR_SECRET_KEY";
        final String api = "YOUR_API_KEY";
        final byte[] key2 = key.getBytes(StandardCharsets.UTF_8);
        final byte[] api2 = api.getBytes(StandardCharsets.UTF_8);

      // Encryption
        final SecretKey secreteKey = keyGenerator.generateKey();
        Cipher cipher = Cipher.getInstance(TYPE_AES_GCM_NO_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, secreteKey);
        // The IV exists only once init has run, since the keystore generates it randomly.
        iv = cipher.getIV();
        // The ciphertext carries a 16-byte tag, so 15 input bytes become 31 bytes and then 44
        // Base64 characters.
        encryption = cipher.doFinal(key2);
        // A second encryption needs a new IV, because GCM blocks reuse of the previous key and IV
        // pair.
        cipher.init(Cipher.ENCRYPT_MODE, secreteKey);
        cipher.doFinal(api2);

        // The false comes first and the Base64 ciphertext second, matching the false-first
        // callbacks in NotificationModule.
        callback.invoke(false, Base64.encodeToString(encryption, Base64.NO_WRAP));
      }
    }

  @Override
  public String getName() {
    return "ApiKey";
  }
}
