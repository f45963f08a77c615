// Stand-in, not part of the library: the "tpm.service" TPM (see README).
package com.velnenor.standin;

import com.velnenor.drm.tpmserviceapi.ITpmService;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Stand-in for the "tpm.service" system service, whose key lives in the device's TPM. This one
 * holds an AES key of its own in memory and encrypts with AES-GCM, the salt bound in as
 * associated data: the output is the 12-byte IV followed by the ciphertext and its 16-byte tag,
 * and only the same salt decrypts it.
 */
public class TpmServiceStandIn extends ITpmService.Stub {
    private static final int IV_SIZE = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom mRandom = new SecureRandom();
    private final SecretKey mKey;

    public TpmServiceStandIn() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, mRandom);
            mKey = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Cipher cipher(int mode, byte[] iv, byte[] salt, int saltLen)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, mKey, new GCMParameterSpec(TAG_BITS, iv));
        cipher.updateAAD(salt, 0, saltLen);
        return cipher;
    }

    @Override
    public byte[] protectData(byte[] plaintext, int plaintextLen, byte[] salt, int saltLen,
            int flags) {
        byte[] iv = new byte[IV_SIZE];
        mRandom.nextBytes(iv);
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv, salt, saltLen)
                    .doFinal(plaintext, 0, plaintextLen);
            return ByteBuffer.allocate(IV_SIZE + sealed.length).put(iv).put(sealed).array();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Returns null when the data or the salt does not match what was protected. */
    @Override
    public byte[] unprotectData(byte[] ciphertext, int ciphertextLen, byte[] salt, int saltLen,
            int flags, int plaintextLen) {
        if (ciphertextLen < IV_SIZE) {
            return null;
        }
        try {
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(ciphertext, IV_SIZE), salt, saltLen)
                    .doFinal(ciphertext, IV_SIZE, ciphertextLen - IV_SIZE);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
