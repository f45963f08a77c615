/*
 * Exercises AuthUtil.isAuthorized for the silent-install extension against real files. Before each
 * test it writes a production root, a test root and a CRL for each under /system/etc. It also
 * installs a package for ADMIN signed by that package's own self-signed certificate. Authorization
 * is tried three ways: a certificate path ending at an intermediate issued by the test root, a
 * whitelist XML naming the package and its signer certificate in PEM, and a keystore entry under
 * USRCERT_admin issued by the production root. tearDown deletes every file and directory that
 * place created and removes the keystore entry.
 */
package com.velnenor.enterprise.authutil;

import static com.velnenor.enterprise.authutil.AuthUtil.ExtensionType.EXT_INVALID;
import static com.velnenor.enterprise.authutil.AuthUtil.ExtensionType.EXT_SILENTINSTALL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.security.KeyStore;

import com.velnenor.standin.PackageManagerStandIn;
import com.velnenor.testing.TestCertificates;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Places its own roots, CRLs and whitelist where AuthUtil reads them, under /system/etc, and
 * removes them afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PackageManagerStandIn.class)
public class AuthUtilTest {
    private static final String ETC = "/system/etc/";
    private static final String SILENT = "Authentication: silentInstall";
    private static final ComponentName ADMIN =
            new ComponentName("com.example.admin", ".Receiver");

    /**
     * Holds the files and directories this test created, in creation order. Each file's new
     * directories precede it, so deleting from the end removes a file before its parents.
     */
    private final List<File> created = new ArrayList<File>();
    private KeyPair rootKeys;
    private KeyPair testRootKeys;
    private KeyPair caKeys;
    private KeyPair adminKeys;
    private X509Certificate root;
    private X509Certificate testRoot;
    private X509Certificate ca;

    private void place(String name, byte[] content) throws Exception {
        File file = new File(ETC + name);
        // Walks up from the parent until it reaches an existing directory, inserting each missing
        // one at the same index so the outermost ends up first. For /system/etc/x when neither
        // directory exists, the list gains /system, then /system/etc, then the file.
        int at = created.size();
        for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
            created.add(at, dir);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        created.add(file);
    }

    /**
     * Writes both CRLs. Calling it again overwrites the files, which certificateRules uses to swap
     * in a CRL that revokes ca.
     */
    private void placeCrls(X509CRL production, X509CRL test) throws Exception {
        place("api_auth_crl", production.getEncoded());
        place("test_api_auth_crl", test.getEncoded());
    }

    @Before
    public void setUp() throws Exception {
        rootKeys = TestCertificates.keyPair();
        testRootKeys = TestCertificates.keyPair();
        caKeys = TestCertificates.keyPair();
        adminKeys = TestCertificates.keyPair();
        // The production root carries its own authentication list. The test root carries none,
        // while the intermediate it signs does.
        root = TestCertificates.certificate("Root", rootKeys, null, rootKeys.getPrivate(), true,
                "Authentication: silentInstall, wipe");
        testRoot = TestCertificates.certificate("Test Root", testRootKeys, null,
                testRootKeys.getPrivate(), true, null);
        ca = TestCertificates.certificate("Intermediate", caKeys, testRoot,
                testRootKeys.getPrivate(), true, "Authentication: silentInstall, wipe");
        place("api_auth_cacert", root.getEncoded());
        place("test_api_auth_cacert", testRoot.getEncoded());
        placeCrls(TestCertificates.crl(root, rootKeys.getPrivate()),
                TestCertificates.crl(testRoot, testRootKeys.getPrivate()));

        // The admin package is signed with a certificate of its own key.
        PackageInfo admin = new PackageInfo();
        admin.packageName = ADMIN.getPackageName();
        // The package signature is a self-signed certificate for adminKeys. The certificates built
        // below for adminKeys therefore share the package's signing key.
        admin.signatures = new Signature[] { new Signature(TestCertificates.certificate(
                "Admin", adminKeys, null, adminKeys.getPrivate(), false, null).getEncoded()) };
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(admin);
    }

    @After
    public void tearDown() {
        for (int i = created.size() - 1; i >= 0; i--) {
            created.get(i).delete();
        }
        // Removes the entry that signerKeyAuthorizesWithoutPath stores, since it is not a file
        // recorded in created.
        KeyStore.getInstance().delete("USRCERT_admin");
    }

    /**
     * Builds an end certificate for keys issued by ca. Together with ca it forms a path up to the
     * test root.
     */
    private X509Certificate adminCert(KeyPair keys, String authentication) throws Exception {
        return TestCertificates.certificate("Admin", keys, ca, caKeys.getPrivate(), false,
                authentication);
    }

    /**
     * Builds the path in the given order, end certificate first, and asks for silent-install
     * authorization with 0 as the second argument, as every call here does.
     */
    private static boolean authorized(X509Certificate... path) throws Exception {
        CertPath certPath = CertificateFactory.getInstance("X.509")
                .generateCertPath(Arrays.asList(path));
        return AuthUtil.isAuthorized(ADMIN, 0, certPath, EXT_SILENTINSTALL);
    }

    @Test
    public void certificatePathToTheTestRootAuthorizes() throws Exception {
        assertTrue(authorized(adminCert(adminKeys, SILENT), ca));

        // An intermediate CA may carry no items; the end certificate still needs them.
        X509Certificate plainCa = TestCertificates.certificate("Plain CA", caKeys, testRoot,
                testRootKeys.getPrivate(), true, null);
        assertTrue(authorized(TestCertificates.certificate("Admin", adminKeys, plainCa,
                caKeys.getPrivate(), false, SILENT), plainCa));
    }

    @Test
    public void signerKeyAuthorizesWithoutPath() throws Exception {
        // With no path, no whitelist file and no keystore entry yet, authorization fails.
        assertFalse(AuthUtil.isAuthorized(ADMIN, 0, null, EXT_SILENTINSTALL));

        X509Certificate signer = TestCertificates.certificate("Admin", adminKeys, null,
                adminKeys.getPrivate(), false, null);
        // The whitelist holds the signer certificate as PEM: the MIME Base64 of its DER encoding
        // between BEGIN and END lines.
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder().encodeToString(signer.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        place("admin_white_list.xml", ("<clients><client><packagename>com.example.admin"
                + "</packagename><certificate_data>" + pem + "</certificate_data></client>"
                + "</clients>").getBytes(StandardCharsets.UTF_8));
        assertTrue(AuthUtil.isAuthorized(ADMIN, 0, null, EXT_SILENTINSTALL));
        // The whitelist grants silentInstall but not EXT_INVALID. A null component returns false
        // rather than throwing.
        assertFalse(AuthUtil.isAuthorized(ADMIN, 0, null, EXT_INVALID));
        assertFalse(AuthUtil.isAuthorized(null, 0, null, EXT_SILENTINSTALL));
        // Deleting the file inside the test turns the result back to false. The file stays in
        // created, and the second delete in tearDown just returns false.
        new File(ETC + "admin_white_list.xml").delete();
        assertFalse(AuthUtil.isAuthorized(ADMIN, 0, null, EXT_SILENTINSTALL));

        // A keystore certificate for the admin's key, issued by a root, that allows it.
        KeyStore.getInstance().put("USRCERT_admin", TestCertificates.certificate("Admin",
                adminKeys, root, rootKeys.getPrivate(), false, SILENT).getEncoded());
        assertTrue(AuthUtil.isAuthorized(ADMIN, 0, null, EXT_SILENTINSTALL));
        // Replacing the entry with one that lists only wipe refuses silentInstall, which shows the
        // keystore certificate's own list is checked.
        KeyStore.getInstance().put("USRCERT_admin", TestCertificates.certificate("Admin",
                adminKeys, root, rootKeys.getPrivate(), false, "Authentication: wipe")
                .getEncoded());
        assertFalse(AuthUtil.isAuthorized(ADMIN, 0, null, EXT_SILENTINSTALL));
    }

    @Test
    public void certificateRules() throws Exception {
        // With notBefore 400 days back and the one-year validity from TestCertificates, this
        // certificate expired 35 days ago.
        X509Certificate expired = TestCertificates.certificate("Admin", adminKeys, ca,
                caKeys.getPrivate(), false, SILENT,
                new Date(System.currentTimeMillis() - 400 * TestCertificates.DAY));
        assertFalse("expired", authorized(expired, ca));

        assertFalse("no extension on the end certificate", authorized(adminCert(adminKeys,
                null), ca));
        assertFalse("silentInstall not listed", authorized(adminCert(adminKeys,
                "Authentication: wipe"), ca));
        // ca lists only silentInstall and wipe, so an end certificate that also claims lock is
        // refused even though silentInstall is present.
        assertFalse("item not in the parent's list", authorized(adminCert(adminKeys,
                "Authentication: silentInstall, lock"), ca));
        // A fresh key pair gives a valid chain whose end key differs from the admin package's
        // signing key.
        assertFalse("not the admin's key", authorized(adminCert(TestCertificates.keyPair(),
                SILENT), ca));

        // Replaces the test CRL with one that revokes ca itself, so an otherwise valid path fails.
        placeCrls(TestCertificates.crl(root, rootKeys.getPrivate()),
                TestCertificates.crl(testRoot, testRootKeys.getPrivate(), ca));
        assertFalse("revoked", authorized(adminCert(adminKeys, SILENT), ca));
    }
}
