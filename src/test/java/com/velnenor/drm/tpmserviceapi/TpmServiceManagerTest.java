/*
 * Checks TpmServiceManager with TpmServiceStandIn registered as the binder service "tpm.service":
 * sealed data does not show the plain bytes and opens only with the same salt, a missing service
 * gives null, and out-of-range sizes throw IllegalArgumentException even with no service
 * registered.
 */
package com.velnenor.drm.tpmserviceapi;

import static org.junit.Assert.*;

import com.velnenor.standin.TpmServiceStandIn;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class TpmServiceManagerTest {
    private final TpmServiceManager tpm = new TpmServiceManager();
    private final byte[] salt = "salt".getBytes(StandardCharsets.UTF_8);

    @Test
    public void protectedDataComesBackOnlyWithItsSalt() {
        ShadowServiceManager.addBinderService("tpm.service", ITpmService.class,
                new TpmServiceStandIn());
        byte[] secret = "wifi password".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = tpm.protectData(secret, secret.length, salt, salt.length);
        // ISO-8859-1 maps each byte to one char, so contains looks for the plain bytes anywhere in
        // the sealed output.
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("wifi password"));

        assertArrayEquals(secret, tpm.unprotectData(sealed, sealed.length, salt, salt.length,
                secret.length));
        byte[] other = "pepper".getBytes(StandardCharsets.UTF_8);
        // A different salt makes unprotectData return null rather than wrong bytes.
        assertNull(tpm.unprotectData(sealed, sealed.length, other, other.length, secret.length));

        byte[] largest = new byte[2048];
        // 2048 bytes is the largest plain size accepted, and a salt length of 0 is allowed.
        sealed = tpm.protectData(largest, largest.length, salt, 0);
        assertArrayEquals(largest, tpm.unprotectData(sealed, sealed.length, salt, 0, 2048));
    }

    @Test
    public void nullWithoutService() {
        ShadowServiceManager.setServiceAvailability("tpm.service", false);
        // With the service marked unavailable, both calls return null instead of throwing.
        assertNull(tpm.protectData(new byte[4], 4, salt, salt.length));
        assertNull(tpm.unprotectData(new byte[40], 40, salt, salt.length, 4));
    }

    @Test
    public void badSizesAreRefused() {
        byte[] data = new byte[3000];
        byte[] bigSalt = new byte[200];
        // Pairs of data size and salt length: salt longer than 128, negative salt, empty data and
        // data beyond 2048 are all refused.
        int[][] protect = { { 4, 129 }, { 4, -1 }, { 0, 4 }, { 2049, 4 } };
        for (int[] sizes : protect) {
            assertThrows(IllegalArgumentException.class,
                    () -> tpm.protectData(data, sizes[0], bigSalt, sizes[1]));
        }
        // A length greater than the array passed is refused too, for data and for salt.
        assertThrows(IllegalArgumentException.class, () -> tpm.protectData(new byte[4], 5, salt,
                salt.length));
        assertThrows(IllegalArgumentException.class, () -> tpm.protectData(new byte[4], 4, salt,
                salt.length + 1));
        // Sealed lengths of 0 and 2081 are refused, as is a salt over 128.
        int[][] unprotect = { { 40, 129 }, { 0, 4 }, { 2081, 4 } };
        for (int[] sizes : unprotect) {
            assertThrows(IllegalArgumentException.class,
                    () -> tpm.unprotectData(data, sizes[0], bigSalt, sizes[1], 4));
        }
        assertThrows(IllegalArgumentException.class, () -> tpm.unprotectData(new byte[40], 41,
                salt, salt.length, 4));
    }
}
