/*
 * Runs SomcDevicePolicyManager flows against a DevicePolicyServiceStandIn created fresh for each
 * test: package install and uninstall with their observers, setting location fixed on, adding and
 * removing email accounts, and installing, listing and removing certificates. Observer callbacks
 * append to one results list that the tests read right after each call returns, so those callbacks
 * must have run by then. Account calls run on a worker thread while the main looper is idled, and
 * the key store is locked only inside a try whose finally unlocks it.
 */
package com.velnenor.enterprise.admin;

import static com.velnenor.enterprise.admin.SomcDevicePolicyManager.*;
import static com.velnenor.enterprise.admin.SomcDevicePolicyManagerTest.ADMIN;
import static com.velnenor.enterprise.admin.SomcDevicePolicyManagerTest.register;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.security.KeyStore;

import com.velnenor.enterprise.installation.InstallObserverBase;
import com.velnenor.enterprise.installation.UninstallObserverBase;
import com.velnenor.enterprise.location.LocationObserverBase;
import com.velnenor.standin.DevicePolicyServiceStandIn;
import com.velnenor.standin.FileStatStandIn;
import com.velnenor.testing.TestCertificates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileStatStandIn.class)
public class DevicePolicyFlowsTest {
    private Application context;
    private DevicePolicyServiceStandIn service;
    private SomcDevicePolicyManager dpm;
    /**
     * Shared by both package observers, so its order is the order in which results arrived across
     * calls.
     */
    private final List<Integer> results = new ArrayList<Integer>();
    private final InstallObserverBase installObserver = new InstallObserverBase() {
        @Override
        public void onInstallResult(int result) {
            results.add(result);
        }
    };
    private final UninstallObserverBase uninstallObserver = new UninstallObserverBase() {
        @Override
        public void onUninstallResult(int result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = new DevicePolicyServiceStandIn(context);
        // register comes from SomcDevicePolicyManagerTest and returns a manager bound to this
        // service.
        dpm = register(service);
    }

    private File packageFile(String name, int size) throws Exception {
        byte[] content = new byte[size];
        // Seeding with the size makes the bytes repeatable for a given size while differing
        // between sizes.
        new Random(size).nextBytes(content);
        // Files go under getFilesDir, the one location that installPackageRefusals shows the
        // manager accepts.
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private CertPath certPath() throws Exception {
        KeyPair keys = TestCertificates.keyPair();
        X509Certificate cert = TestCertificates.certificate("Admin", keys, null,
                keys.getPrivate(), false, null);
        return CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(cert));
    }

    @Test
    public void installPackagePushesTheFileInChunks() throws Exception {
        // The service must hold exactly the file's 150,000 bytes under the returned session id,
        // however the manager split them.
        File apk = packageFile("app.apk", 150_000);
        int session = dpm.installPackage(ADMIN, true, Uri.fromFile(apk), installObserver);
        assertTrue(session > 0);
        // The success result is already recorded when installPackage returns.
        assertEquals(Arrays.asList(INSTALL_PACKAGE_SUCCESS), results);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), service.installedPackages.get(session));

        CertPath path = certPath();
        // The overload taking a CertPath hands it to the service unchanged; results index 1
        // belongs to this second call.
        session = dpm.installPackage(ADMIN, false, Uri.fromFile(apk), installObserver, path);
        assertEquals(INSTALL_PACKAGE_SUCCESS, (int) results.get(1));
        assertEquals(path, service.lastCertPath);
    }

    @Test
    public void installPackageRefusals() throws Exception {
        File outside = new File(context.getCacheDir(), "app.apk");
        Files.write(outside.toPath(), new byte[10]);
        assertEquals(INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PATH,
                dpm.installPackage(ADMIN, true, Uri.fromFile(outside), installObserver));
        // The files directory path with "2" appended is refused, so the check is on the directory,
        // not on a plain string prefix.
        File sibling = new File(context.getFilesDir().getPath() + "2", "app.apk");
        assertEquals(INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PATH,
                dpm.installPackage(ADMIN, true, Uri.fromFile(sibling), installObserver));

        File writable = packageFile("writable.apk", 10);
        // Made world-writable through setWritable(true, false), which gets its own refusal code.
        assertTrue(writable.setWritable(true, false));
        assertEquals(INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PERMISSION,
                dpm.installPackage(ADMIN, true, Uri.fromFile(writable), installObserver));

        File missing = new File(context.getFilesDir(), "missing.apk");
        assertEquals(INSTALL_PACKAGE_INTERNAL_FAILURE,
                dpm.installPackage(ADMIN, true, Uri.fromFile(missing), installObserver));

        // A content URI and a null observer throw instead of returning a code.
        assertThrows(IllegalArgumentException.class, () -> dpm.installPackage(ADMIN, true,
                Uri.parse("content://downloads/app.apk"), installObserver));
        assertThrows(IllegalArgumentException.class, () -> dpm.installPackage(ADMIN, true,
                Uri.fromFile(packageFile("app.apk", 10)), null));
        // Refusals are returned, not delivered to the observer, and nothing reached the service.
        assertTrue(results.isEmpty());
        assertTrue(service.installedPackages.isEmpty());
    }

    @Test
    public void uninstallPackage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.old";
        // Makes the first package known to the shadow package manager; the second name is never
        // installed.
        shadowOf(context.getPackageManager()).installPackage(installed);

        assertTrue(dpm.uninstallPackage(ADMIN, true, "com.example.old", false,
                uninstallObserver) > 0);
        CertPath path = certPath();
        assertTrue(dpm.uninstallPackage(ADMIN, false, "com.example.none", true,
                uninstallObserver, path) > 0);
        // Both calls returned positive session ids; the outcome, including PACKAGEMANGER_FAILURE
        // for the absent package, comes only through the observer.
        assertEquals(Arrays.asList(INSTALL_PACKAGE_SUCCESS,
                INSTALL_PACKAGE_PACKAGEMANGER_FAILURE), results);
        assertTrue(service.uninstalledPackages.contains("com.example.old"));
        assertEquals(path, service.lastCertPath);

        // A null admin, package name or observer each throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> dpm.uninstallPackage(null, true, "com.example.old", false,
                        uninstallObserver));
        assertThrows(IllegalArgumentException.class,
                () -> dpm.uninstallPackage(ADMIN, true, null, false, uninstallObserver));
        assertThrows(IllegalArgumentException.class,
                () -> dpm.uninstallPackage(ADMIN, true, "com.example.old", false, null));
    }

    @Test
    public void locationSettingFixedOn() {
        dpm.setLocationSettingFixedOn(ADMIN, true, new LocationObserverBase() {
            @Override
            public void onLocationResult(int result) {
                results.add(result);
            }
        });
        assertEquals(Arrays.asList(ENABLE_LOCATION_SUCCESS), results);
        // The service then reports the setting fixed on for this admin.
        assertTrue(service.isLocationSettingFixedOn(ADMIN, 0));
    }

    /** Runs call on another thread while the main looper delivers broadcasts. */
    private static RuntimeException offMainThread(Runnable call) throws InterruptedException {
        RuntimeException[] thrown = new RuntimeException[1];
        // The lambda cannot assign a local, so the one-slot array carries any RuntimeException out
        // of the worker.
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (RuntimeException e) {
                thrown[0] = e;
            }
        });
        thread.start();
        // The main thread idles the looper every 5 ms until the worker ends, so broadcasts the
        // call waits on get delivered while it blocks.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(5);
        }
        return thrown[0];
    }

    @Test
    public void emailAccounts() throws Exception {
        // The email application holds the permission its replies need.
        shadowOf(context).grantPermissions(CREATE_ACCOUNT_SILENT_PERMISSION);
        // A null return means the call completed without a RuntimeException.
        assertNull(offMainThread(() -> dpm.addEasAccount(ADMIN, "Work", "ann@example.com",
                "ann", "pw", "corp", "eas.example.com", 443, "ssl", false, null, null, true,
                true, true)));
        assertNull(offMainThread(() -> dpm.addEmailAccount(ADMIN, "Home", "bob@example.com",
                "pw", "imap", "bob", "imap.example.com", 993, "ssl", "bob", "smtp.example.com",
                465, "ssl", false, null)));
        assertTrue(service.emailAccounts.contains("ann@example.com"));
        assertTrue(service.emailAccounts.contains("bob@example.com"));

        RuntimeException exists = offMainThread(() -> dpm.addEasAccount(ADMIN, "Work",
                "ann@example.com", "ann", "pw", "corp", "eas.example.com", 443, "ssl", false,
                null, null, true, true, true));
        // Adding the same EAS account again fails with this exact type and message.
        assertEquals(IllegalStateException.class, exists.getClass());
        assertEquals("Account already exists", exists.getMessage());
        RuntimeException invalid = offMainThread(() -> dpm.addEmailAccount(ADMIN, "Nobody",
                "nobody", "pw", "pop3", "n", "pop.example.com", 995, "ssl", "n",
                "smtp.example.com", 465, "ssl", false, null));
        assertEquals(IllegalArgumentException.class, invalid.getClass());

        // Removal is called directly on the test thread.
        dpm.removeEmailAccount(ADMIN, "ann@example.com");
        assertFalse(service.emailAccounts.contains("ann@example.com"));
    }

    @Test
    public void certificates() throws Exception {
        KeyPair keys = TestCertificates.keyPair();
        X509Certificate cert = TestCertificates.certificate("Corp", keys, null,
                keys.getPrivate(), false, null);
        byte[] der = cert.getEncoded();
        // The DER install is listed under the certificate's serial number in hex.
        String alias = cert.getSerialNumber().toString(16);
        int user = DevicePolicyServiceStandIn.CERT_TYPE_USER;
        int ca = DevicePolicyServiceStandIn.CERT_TYPE_CA;
        CertPath path = certPath();

        assertEquals(0, dpm.installCertFromDer(ADMIN, der, user));
        assertEquals(0, dpm.installCertFromDer(ADMIN, der, ca, true));
        assertEquals(0, dpm.installCertFromDer(ADMIN, der, ca, true, path));
        assertEquals(path, service.lastCertPath);
        assertTrue(Arrays.asList(dpm.listCertificates(-1, user)).contains(alias));
        assertTrue(Arrays.asList(dpm.listCertificates(-1, ca)).contains(alias));

        // Fully qualified because android.security.KeyStore is imported; this builds an in-memory
        // PKCS#12 bundle with one key entry and its certificate.
        java.security.KeyStore pkcs12 = java.security.KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        pkcs12.setKeyEntry("entry", keys.getPrivate(), "secret".toCharArray(),
                new Certificate[] { cert });
        ByteArrayOutputStream bundle = new ByteArrayOutputStream();
        pkcs12.store(bundle, "secret".toCharArray());
        byte[] p12 = bundle.toByteArray();
        assertEquals(0, dpm.installCertFromPkcs12(ADMIN, p12, "vpn", "secret", user));
        assertEquals(0, dpm.installCertFromPkcs12(ADMIN, p12, "wifi", "secret", user, true));
        assertEquals(0, dpm.installCertFromPkcs12(ADMIN, p12, "mail", "secret", user, true,
                path));
        // The PKCS#12 install splits into a USRCERT_ entry holding the certificate's DER and a
        // USRPKEY_ entry holding the encoded private key, both under the given name.
        assertArrayEquals(der, KeyStore.getInstance().get("USRCERT_mail"));
        assertArrayEquals(keys.getPrivate().getEncoded(), KeyStore.getInstance().get(
                "USRPKEY_mail"));
        assertTrue(Arrays.asList(dpm.listCertificates(-1, user)).containsAll(
                Arrays.asList("vpn", "wifi", "mail")));

        // Unparsable DER, a wrong password and unparsable PKCS#12 bytes all return
        // CERTIFICATE_INSTALLATION_FAILED.
        assertEquals(CERTIFICATE_INSTALLATION_FAILED,
                dpm.installCertFromDer(ADMIN, new byte[] { 1, 2, 3 }, user));
        assertEquals(CERTIFICATE_INSTALLATION_FAILED,
                dpm.installCertFromPkcs12(ADMIN, p12, "bad", "wrong", user));
        assertEquals(CERTIFICATE_INSTALLATION_FAILED,
                dpm.installCertFromPkcs12(ADMIN, new byte[] { 1, 2, 3 }, "bad", "secret", user));

        // Asks for every name to be removed under all three types, including types it was never
        // installed as, so nothing added here is meant to stay in the key store.
        for (String name : Arrays.asList(alias, "vpn", "wifi", "mail")) {
            dpm.removeCertificate(ADMIN, -1, user, name);
            dpm.removeCertificate(ADMIN, -1, ca, name);
            dpm.removeCertificate(ADMIN, -1, DevicePolicyServiceStandIn.CERT_TYPE_PRIVATE_KEY,
                    name);
        }
    }

    @Test
    public void certificatesWaitForUnlockedKeyStore() throws Exception {
        // While locked, both install paths return CERTIFICATE_INSTALLATION_LOCKED.
        KeyStore.getInstance().lock();
        try {
            assertEquals(CERTIFICATE_INSTALLATION_LOCKED, dpm.installCertFromDer(ADMIN,
                    new byte[] { 1 }, DevicePolicyServiceStandIn.CERT_TYPE_USER));
            assertEquals(CERTIFICATE_INSTALLATION_LOCKED, dpm.installCertFromPkcs12(ADMIN,
                    new byte[] { 1 }, "a", "pw", DevicePolicyServiceStandIn.CERT_TYPE_USER));
        } finally {
            // Unlocking in finally keeps a failed assertion from leaving the store locked for
            // later tests.
            KeyStore.getInstance().unlock();
        }
        // Nothing was installed while locked, so the user list is empty.
        assertEquals(0, dpm.listCertificates(-1, DevicePolicyServiceStandIn.CERT_TYPE_USER)
                .length);
    }
}
