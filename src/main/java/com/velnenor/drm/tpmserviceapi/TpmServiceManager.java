package com.velnenor.drm.tpmserviceapi;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Provides API for data protection through the tpm.service system service.
 */
public class TpmServiceManager {
    private static final String TAG = "TpmServiceManager";
    private static final int MAX_PLAINTEXT_SIZE = 2048;
    private static final int MAX_CIPHERED_SIZE = 2080;
    private static final int MAX_SALT_SIZE = 128;
    private static final String mServiceName = "tpm-service";
    private ITpmService mService;

    //Get and init the cipher service
    private ITpmService initService() throws RemoteException {
        // Returns null rather than throwing when nothing is registered under this name.
        IBinder cipherBinder = ServiceManager.getService("tpm.service");

        if (cipherBinder != null) {
            return ITpmService.Stub.asInterface(cipherBinder);
        }
        return null;
    }

    /**
     * Encrypts the content of a plaintext buffer.
     *
     * @param plaintext
     *            The input data to encrypt
     *
     * @param plaintextLen
     *            The length of data in bytes
     *
     * @param salt
     *            A variable sized input used in encryption process
     *
     * @param saltLen
     *            The length of the salt
     *
     * @return byte[] Returns the encrypted data. Returns "null" on error.
     */
     public byte[] protectData(byte[] plaintext, int plaintextLen,
                               byte[] salt, int saltLen) {
        // Rejects bad sizes before any binder call. saltLen must be 0..128 and fit in salt;
        // plaintextLen must be 1..2048 and fit in plaintext. A zero-length salt is allowed, but
        // empty plaintext is not. A null array throws NullPointerException here, not
        // IllegalArgumentException.
        if (saltLen > MAX_SALT_SIZE || saltLen > salt.length || saltLen < 0 ||
            plaintextLen > plaintext.length || plaintextLen > MAX_PLAINTEXT_SIZE ||
            plaintextLen < 1)
            throw new IllegalArgumentException("Error illegal argument, " +
                                               "salt size or data size is wrong");
        try {
            // The binder is looked up again on every call, so a restarted service is picked up. A
            // null lookup means tpm.service is not registered, and the method returns null.
            mService = initService();
            if (mService != null) {
                 return mService.protectData(plaintext, plaintextLen,
                                             salt, saltLen, 0);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "Can not connect to tpm-service", e);
        }
        return null;
    }

    /**
     * Decrypts the data in the ciphertext buffer.
     *
     * @param ciphertext The ciphered data
     *
     * @param ciphertextLen The length of data in bytes
     *
     * @param salt A variable sized input used in decryption process
     *
     * @param saltLen The length of the salt
     *
     * @param plaintextLen The length of the plaintext.
     *
     * @return byte[] Returns the decrypted data, "null" on error
     */
      public byte[] unprotectData(byte[] ciphertext, int ciphertextLen,
                                  byte[] salt, int saltLen, int plaintextLen) {
         // Uses the same salt limits as protectData. ciphertextLen must be 1..2080 and fit in
         // ciphertext. plaintextLen is forwarded unchanged.
         if (saltLen > MAX_SALT_SIZE || saltLen > salt.length || saltLen < 0 ||
             ciphertextLen > ciphertext.length || ciphertextLen > MAX_CIPHERED_SIZE ||
             ciphertextLen < 1)
             throw new IllegalArgumentException("Error illegal argument, " +
                                                "salt size or data size is wrong");
        try {
            mService = initService();
             if (mService != null) {
                 return mService.unprotectData(ciphertext, ciphertextLen,
                                               salt, saltLen, 0, plaintextLen);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "Can not connect to tpm-service", e);
        }
        return null;
    }
}
