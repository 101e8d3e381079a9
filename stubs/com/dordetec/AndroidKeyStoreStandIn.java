// Stand-in for the device's Android keystore, which Robolectric does not have: a JCA provider named
// "AndroidKeyStore" that serves only KeyGenerator "AES" for a KeyGenParameterSpec. The key is a real
// random one from the JDK's own AES KeyGenerator; the cipher work stays with the JDK's providers.
package com.dordetec;

import android.security.keystore.KeyGenParameterSpec;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public class AndroidKeyStoreStandIn extends Provider {

  public AndroidKeyStoreStandIn() {
    super("AndroidKeyStore", "1.0", "Stand-in for the Android keystore");
    putService(new Service(this, "KeyGenerator", "AES", AesKeyGenerator.class.getName(), null, null));
  }

  public static class AesKeyGenerator extends KeyGeneratorSpi {
    private KeyGenerator jdkGenerator;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
      int keySize = ((KeyGenParameterSpec) params).getKeySize();
      try {
        jdkGenerator = KeyGenerator.getInstance("AES", "SunJCE");
      } catch (GeneralSecurityException e) {
        throw new InvalidAlgorithmParameterException(e);
      }
      jdkGenerator.init(keySize == -1 ? 128 : keySize, random);
    }

    @Override
    protected void engineInit(SecureRandom random) {
      throw new IllegalStateException("takes a KeyGenParameterSpec");
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
      engineInit(random);
    }

    @Override
    protected SecretKey engineGenerateKey() {
      // Unlike the Android keystore, the key is not stored under the spec's alias; each call makes
      // a new one.
      return jdkGenerator.generateKey();
    }
  }
}
