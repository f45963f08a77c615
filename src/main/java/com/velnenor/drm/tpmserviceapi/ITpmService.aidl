package com.velnenor.drm.tpmserviceapi;

/**
 * Binder interface of the "tpm.service" system service, called by TpmServiceManager.
 */
interface ITpmService {
    byte[] protectData(in byte[] plaintext, int plaintextLen, in byte[] salt, int saltLen,
            int flags);
    byte[] unprotectData(in byte[] ciphertext, int ciphertextLen, in byte[] salt, int saltLen,
            int flags, int plaintextLen);
}
