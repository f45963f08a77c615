/*
 * Decides whether a device-admin package may perform a silent install by matching the public keys
 * of its signing certificates against trusted material. isAuthorized picks one of two paths. With
 * no certificate path, each admin signing key is compared against an XML whitelist and then
 * against certificates from the Android KeyStore that are in date, carry the silentInstall item
 * and validate as one-element paths. With a path, the chain is validated with PKIX against the
 * trusted root CA files and checked against the revocation lists, and the end certificate's key
 * must equal one of the admin's signing keys. Every entry point builds a fresh AuthUtil, so the
 * cached arrays are rebuilt on each call.
 */
package com.velnenor.enterprise.authutil;

import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.security.KeyStore;
import android.util.Log;
import android.util.Xml;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DEROctetString;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Provides a method to do Certificate authentication.
 *  
 * This class compares the end certificate in a certificate chain to a set of 
 * admin public keys and if there is a match authentication is granted
 * and returns true.
 */
public class AuthUtil {
    private static final String TAG = "AuthUtil";
    private static final boolean DBG = false;

    /**
     * Root CA certificate trusted on every build type.
     */
    private static final String CAFILEPATH = "/system/etc/api_auth_cacert";

    /**
     * Extra root CA that getTrustedRootCA adds on any build whose Build.TYPE is not "user".
     */
    private static final String TESTCAFILEPATH = "/system/etc/test_api_auth_cacert";

    /**
     * XML list of client entries, each holding a packagename and certificate_data element, read by
     * buildAdminWhiteList.
     */
    private static final String WHITELISTFILENAME = "/system/etc/admin_white_list.xml";

    /**
     * Required prefix of the extension string, 15 characters long, which extractAuthItems strips
     * before splitting.
     */
    private static final String AUTHENTICATIONTAG = "Authentication:";

    /**
     * Dotted OID passed to getExtensionValue and reported as supported by AuthExtensionChecker.
     */
    private static final String AUTHENTICATIONEXTENSION = "1.2.3.4";

    /**
     * Revocation list paired with CAFILEPATH; the test list at TESTCRLFILEPATH is loaded only on
     * non-"user" builds.
     */
    private static final String CRLFILEPATH = "/system/etc/api_auth_crl";

    private static final String TESTCRLFILEPATH = "/system/etc/test_api_auth_crl";

    /**
     * Auth item that a certificate's extension list must contain for silent install.
     */
    private static final String SILENTINSTALL = "silentInstall";
    
    /**
     * Filled by buildAdminWhiteList; stays null if the whitelist file cannot be opened, because
     * the list is created only at START_DOCUMENT.
     */
    private AdminEntry[] mAdminWhiteList = null;
    /**
     * Rebuilt from the KeyStore on each checkAdminPublicKeyAgainstCert call, so it never holds
     * stale entries.
     */
    private X509Certificate[] mSilentInstallCACerts = null;

    /**
     * One whitelist client; a missing or unparseable certificate_data leaves mPublicKey null, and
     * isPublicKeysSame never matches a null key.
     */
    private class AdminEntry {
        public PublicKey mPublicKey = null;
        public String mPackageName = null;
    }
    
    /**
     * Enum for extension types.
     * Currently only allow install.
     */
    public enum ExtensionType {
        /**
         * isAuthorized returns false for every value except EXT_SILENTINSTALL.
         */
        EXT_INVALID,
        EXT_SILENTINSTALL
    };

    /**
     * A null certificate makes checkValidity throw NullPointerException, which is caught here, so
     * null yields false rather than an exception. An in-date certificate passes only if its
     * extension lists silentInstall; a CA with no list still fails, unlike
     * checkCertificateInChainAuthField.
     */
    private static boolean certAllowsSilentinstall(X509Certificate cert) {
        try {
            cert.checkValidity();
        } catch (NullPointerException | CertificateExpiredException
                | CertificateNotYetValidException ex) {
            return false;
        }
        AuthUtil authUtil = new AuthUtil();

        if (authUtil.checkCertificateAuthField(cert, SILENTINSTALL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if caller is authorized to run certain commands
     *
     * The given certificate chain (or the admin package signature),
     * will be verified.
     *
     * @param who                Admin component.
     * @param userHandle         User handle.
     * @param certPath           Path object containing the certificate chain
     * @param extType            Type of the extension to use for verification
     * @return true if caller is authorized.
     */
    public static boolean isAuthorized(
        ComponentName who, int userHandle,
        CertPath certPath,
        ExtensionType extType) {
        // A null certPath selects the signature-based check on the installed admin package; a
        // non-null path selects chain validation.
        switch (extType) {
            case EXT_SILENTINSTALL:
                if (null == certPath) {
                    return AuthUtil.allowSilentInstall(who, userHandle);
                } else {
                    return AuthUtil.allowSilentInstall
                            (
                                    who,
                                    userHandle,
                                    certPath
                            );
                }
            default:
                return false;
        }
    }

    /**
     * Each admin signing key is tried against the whitelist first and then against the KeyStore
     * certificates; the first match of either kind grants access.
     */
    private static boolean allowSilentInstall(ComponentName who, int userHandle)
    {
        if (who == null) {
            return false;
        }
        AuthUtil authUtil = new AuthUtil();
        // Null when the package lookup failed; an empty array, from a package whose signatures all
        // failed to parse, simply skips the loop.
        PublicKey[] adminPublicKeys = authUtil.getAdminPublicKeys(who, userHandle);
        if (adminPublicKeys == null) {
            return false;
        }

        for (PublicKey publicKey: adminPublicKeys) {
            if (authUtil.isInWhiteList(publicKey)) {
                return true;
            }

            if (authUtil.checkAdminPublicKeyAgainstCert(publicKey)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both the chain's end key and the admin package's signing keys must be present. Access is
     * granted when the end key equals any signing key byte for byte.
     */
    private static boolean allowSilentInstall
        (ComponentName who, int userHandle, CertPath pathToVerify) {
        AuthUtil authUtil = null;
        PublicKey pubKey = null;
        PublicKey[] adminPublicKeys = null;
        boolean retVal = false;

        if ((who == null) || (pathToVerify == null)) {
            return false;
        }

        authUtil = new AuthUtil();
        // Null if the chain is revoked, fails PKIX or the auth-item checks, or no root validates
        // it.
        pubKey = authUtil.certChainValidateAndGetPubKey(pathToVerify, SILENTINSTALL);

        adminPublicKeys = authUtil.getAdminPublicKeys(who, userHandle);

        if (null != pubKey && null != adminPublicKeys)
        {
            // The loop does not stop at the first match, so each matching key logs a line; the
            // result is the same.
            for (PublicKey publicKey: adminPublicKeys) {
                if (isPublicKeysSame(pubKey, publicKey)) {
                    Log.d(TAG, "Found matching key");
                    retVal=true;
                }
            }
        }

        return retVal;
    }    

    /**
     * getExtensionValue returns the extension wrapped in a DER OCTET STRING. The first stream
     * unwraps that, and the second parses the inner bytes as an ASN.1 string type. Returns null
     * when the certificate lacks the extension or an IOException occurs while reading.
     */
    private String extractCertExtensionString(X509Certificate cert) {
        String extensionString = null;
        ASN1InputStream encodedStream = null;
        ASN1InputStream octetStream = null;
        try {
            // Find the authentication tag extension in the certificate
            byte[] asn1EncodedBytes = cert.getExtensionValue(AUTHENTICATIONEXTENSION);
            if (asn1EncodedBytes != null) {
                try {
                    // The bytes contain the data as an ASN1 encoded octet
                    encodedStream = new ASN1InputStream(asn1EncodedBytes);
                    DEROctetString derOctetString = (DEROctetString)encodedStream.readObject();
                    // Read the string inside the octet data
                    byte[] octets = derOctetString.getOctets();
                    octetStream = new ASN1InputStream(octets);
                    ASN1String s = (ASN1String)octetStream.readObject();
                    extensionString = s.getString();
                } finally {
                    // Both streams are closed in finally whether parsing succeeded or not; either
                    // may still be null if an earlier step threw.
                    if (encodedStream != null) {
                        encodedStream.close();
                    }
                    if (octetStream != null) {
                        octetStream.close();
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to parse cert", e);
        }
        return extensionString;
    }

    /*
     * Parse the extensions string into a list of the allowed
     * authentication methods for a certificate.
     * The extension value is "Authentication: " followed by a comma-separated
     * list of authentication methods
     */
    private List<String> extractAuthItems(String extensionString) {
        List<String> tempList = null;
        ArrayList<String> authItemsList = null;

        if (extensionString != null) {

            // Caller guarantees the string starts with the 15-character tag, so this leaves only
            // the item list.
            extensionString = extensionString.substring(AUTHENTICATIONTAG.length());
            // Drops everything except letters, digits and commas, spaces included. For example,
            // "Authentication: silentInstall, foo-bar" becomes "silentInstall,foobar", which
            // splits into [silentInstall, foobar].
            extensionString = extensionString.replaceAll("[^A-Za-z0-9,]","");
            tempList = Arrays.asList(extensionString.split("\\s*,\\s*"));
            if (tempList != null) {
                // Copied into an ArrayList because the Arrays.asList view is fixed-size and
                // removeAll below must be able to delete from it.
                authItemsList = new ArrayList<String>(tempList);
                if (authItemsList != null) {
                    // Empty strings come from input such as "a,,b"; after removal, a list with
                    // nothing left is reported as null, the same as a missing extension.
                    authItemsList.removeAll(Collections.singleton(""));
                    if (authItemsList.size() == 0) {  // only empty entries were present
                        authItemsList = null;
                    }
                }
            }
        }

        return authItemsList;
    }

    private List<String> getCertificateAuthItems(X509Certificate cert) {
        List<String> authItems = null;

        String extensionString = extractCertExtensionString(cert);

        if (extensionString != null) {
            // The strict greater-than means a value of exactly "Authentication:" yields null, the
            // same as having no items.
            if (extensionString.length() > AUTHENTICATIONTAG.length()) {
                if (extensionString.substring(0, AUTHENTICATIONTAG.length())
                        .equals(AUTHENTICATIONTAG)) {
                    authItems = extractAuthItems(extensionString);
                }
            }
        }

        return authItems;
    }

    /**
     * Rule applied to each certificate after PKIX validation. A certificate with items passes only
     * if they include authType. A CA (getBasicConstraints not -1) with no items passes. An end
     * certificate with no items fails.
     */
    private boolean checkCertificateInChainAuthField
    (X509Certificate cert, String authType) {
        List<String> authItems = null;
        boolean isIntermediateCA = cert.getBasicConstraints() != -1;
        boolean result = false;

        authItems = getCertificateAuthItems(cert);

        if (authItems != null) {
            if (authItems.contains(authType)) {
                result = true;
            }
        } else if (isIntermediateCA) {
            result = true;
        } else {
            Log.e(TAG, "Extension does not contain the requested authentication");
            result = false;
        }

        return result;
    }

    /**
     * Stricter than checkCertificateInChainAuthField: any certificate, CA or not, must list
     * authType itself.
     */
    private boolean checkCertificateAuthField
            (X509Certificate cert, String authType) {
        List<String> authItems = null;
        boolean result = false;

        authItems = getCertificateAuthItems(cert);

        if (authItems != null && authItems.contains(authType)) {
            result = true;
        } else {
            Log.e(TAG, "Extension does not contain the requested authentication");
        }

        return result;
    }

    /**
     * Rebuilds the list from the KeyStore on every call before matching, so results follow the
     * current KeyStore contents.
     */
    private boolean checkAdminPublicKeyAgainstCert(PublicKey adminPublicKey) {
        boolean retVal = false;

        buildSilentInstallCaList();

        if (mSilentInstallCACerts != null) {
            retVal = adminPublicKeyAllowsSilentInstall(adminPublicKey);
        }

        return retVal;
    }

    private boolean adminPublicKeyAllowsSilentInstall(PublicKey publicKey) {
        // Only called after buildSilentInstallCaList has set mSilentInstallCACerts to a non-null
        // array.
        for (X509Certificate certEntry: mSilentInstallCACerts) {
            if (isPublicKeysSame(certEntry.getPublicKey(), publicKey)) {
                Log.d(TAG, "Found matching key in certificate "+certEntry.getSubjectDN().getName());
                return true;
            }
        }

        return false;
    }

    /**
     * Keys match only when both are non-null and their encoded forms are identical byte arrays;
     * the key objects themselves are not compared.
     */
    private static boolean isPublicKeysSame(PublicKey publicKey1, PublicKey publicKey2) {
        boolean retVal = false;

        if (null != publicKey1 && null != publicKey2 &&
                Arrays.equals(publicKey1.getEncoded(), publicKey2.getEncoded())) {

            retVal = true;
        }

        return retVal;
    }

    private PublicKey[] getAdminPublicKeys(ComponentName who, int userHandle)
    {
        PublicKey[] adminPublicKeys = null;

        if (who != null) {
            PackageInfo adminPackageInfo = null;
            try {
                // GET_SIGNATURES makes the signatures array available on the returned PackageInfo.
                // The lookup is made for the given user, and a RemoteException leaves the info
                // null.
                adminPackageInfo =
                        AppGlobals.getPackageManager().getPackageInfo(
                                who.getPackageName(),
                                PackageManager.GET_SIGNATURES,
                                userHandle
                        );
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to get admin packageinfo", e);
            }

            if (null != adminPackageInfo) {
                adminPublicKeys = getPackagePublicKeys(adminPackageInfo);
            }
        }

        return adminPublicKeys;
    }

    /**
     * Each signature's bytes are parsed as an X.509 certificate. Signatures that fail to parse are
     * skipped, so the result can be shorter than the signature array or empty.
     */
    private PublicKey[] getPackagePublicKeys(PackageInfo packageInfo) {
        ArrayList<PublicKey> publicKeys = new ArrayList<PublicKey>();
        PublicKey publicKey = null;

        Signature[] packageSignatures = packageInfo.signatures;
        // Take all signer certificates
        for (Signature signature: packageSignatures) {
            publicKey = getPublicKey(signature.toByteArray());
            if (null != publicKey) {
                publicKeys.add(publicKey);
            }
        }

        return publicKeys.toArray(new PublicKey[0]);
    }

    /**
     * Rereads the whitelist file on every call and stops at the first entry whose key matches.
     */
    private boolean isInWhiteList(PublicKey adminPublicKey) {
        boolean inWhiteList = false;

        buildAdminWhiteList();

        if (mAdminWhiteList != null) {
            for (AdminEntry adminInfo: mAdminWhiteList) {
                if (isPublicKeysSame(adminInfo.mPublicKey, adminPublicKey)) {
                    Log.d(TAG, "Found matching key for "+adminInfo.mPackageName);
                    inWhiteList = true;
                    break;
                }
            }
        } else {
            Log.d(TAG, "No whitelist to compare to");
        }

        return inWhiteList;
    }

    /**
     * Collects KeyStore certificates usable as silent-install anchors. Each one must be in date,
     * list silentInstall, and validate as a one-element path against the trusted roots.
     */
    private void buildSilentInstallCaList() {
        ArrayList<X509Certificate> silentInstallCerts = new ArrayList<X509Certificate>();
        ArrayList<String> certAliasList = new ArrayList<String>();
        String[] userCertAlias = {};
        String[] caAlias = {};

        KeyStore keyStore = KeyStore.getInstance();
        // The user-certificate and CA-certificate aliases are merged into one list.
        userCertAlias = keyStore.list("USRCERT_", -1);
        caAlias = keyStore.list("CACERT_", -1);

        certAliasList.addAll(Arrays.asList(userCertAlias));
        certAliasList.addAll(Arrays.asList(caAlias));

        for (String alias : certAliasList) {
            // Each alias is looked up under the user prefix first and then under the CA prefix; an
            // alias found under neither is skipped.
            byte[] certBytes = keyStore.get("USRCERT_" + alias);

            if (certBytes == null) {
                certBytes = keyStore.get("CACERT_" + alias);
            }

            if (certBytes == null) {
                continue;
            }

            try {
                final CertificateFactory factory = CertificateFactory.getInstance("X.509");
                final X509Certificate certificate = (X509Certificate)
                        factory.generateCertificate(new ByteArrayInputStream(certBytes));
                // The && short-circuits, so the costlier chain validation runs only for
                // certificates that already pass the validity and auth-item check.
                if (certAllowsSilentinstall(certificate)
                        && certChainValidateAndGetPubKey(
                                factory.generateCertPath(Collections.singletonList(certificate)),
                                SILENTINSTALL) != null) {
                    silentInstallCerts.add(certificate);
                }
            } catch (CertificateException e) {
                Log.w(TAG, "Couldn't parse certificate in keystore", e);
            }
        }

        // Always replaces the field with a non-null array, possibly empty.
        mSilentInstallCACerts = silentInstallCerts.toArray(new X509Certificate[0]);
    }

    /**
     * Parses the whitelist XML with a pull parser. A client start tag opens a new entry. Inside
     * it, packagename and certificate_data fill that entry. A closing client tag appends it.
     */
    private void buildAdminWhiteList() {
        AdminEntry currentAdmin = null;
        ArrayList<AdminEntry> adminInfo = null;
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream whiteListFile = null;

        try {
            try {
                // Element names are compared as plain strings, so namespace processing is turned
                // off.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                whiteListFile = new FileInputStream(WHITELISTFILENAME);

                // auto-detect the encoding from the stream
                parser.setInput(whiteListFile, null);
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = null;
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            adminInfo = new ArrayList<AdminEntry>();
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if (name.equals("client")) {
                                currentAdmin = new AdminEntry();
                            } else if (currentAdmin != null) {
                                if (name.equals("packagename")) {
                                    // nextText reads the element's text and advances to its end
                                    // tag, so the loop's next() continues after the element.
                                    currentAdmin.mPackageName = parser.nextText();
                                } else if (name.equals("certificate_data")) {
                                    // The text's default-charset bytes are parsed by
                                    // CertificateFactory, which then yields the public key, or
                                    // null if parsing fails.
                                    currentAdmin.mPublicKey = getPublicKey(parser.nextText().getBytes());
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            if (name.equalsIgnoreCase("client") && currentAdmin != null) {
                                adminInfo.add(currentAdmin);
                                currentAdmin = null;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } finally {
                // make sure we close whiteListFile
                if (whiteListFile != null) {
                    whiteListFile.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to create the whitelist", e);
        }

        // Null only when parsing never reached START_DOCUMENT; the field then keeps its previous
        // value.
        if (adminInfo != null) {
            mAdminWhiteList = adminInfo.toArray(new AdminEntry[0]);
        }
    }

    /**
     * Returns null instead of throwing when the bytes are not a parseable certificate.
     */
    private PublicKey getPublicKey(byte[] certificateData) {
        PublicKey publicKey = null;

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream cBytes = new ByteArrayInputStream(certificateData);
            Certificate cert = certificateFactory.generateCertificate(cBytes);
            publicKey = cert.getPublicKey();
        } catch (CertificateException ce) {
            Log.e(TAG, "Failed to extract public key from certificate data", ce);
        }

        return publicKey;
    }

    /**
     * Returns null if the file is missing or unparseable; a close failure is logged while any
     * already-parsed certificate is still returned.
     */
    private X509Certificate loadCertificate(String filename) {
        X509Certificate cert = null;

        FileInputStream cafile = null;
        try {
            try {
                CertificateFactory certificateFactory;
                certificateFactory = CertificateFactory.getInstance("X.509");
                cafile = new FileInputStream(filename);
                cert = (X509Certificate)certificateFactory.generateCertificate(cafile);
            } catch (CertificateException ce) {
                Log.e(TAG, "Failed to import certificate", ce);
            } catch (FileNotFoundException fnfe) {
                Log.e(TAG, "Failed to find certificate file", fnfe);
            } finally {
                if (cafile != null) {
                    cafile.close();
                }
            }
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to close certificate file", ioe);
        }

        return cert;
    }

    /**
     * Same contract as loadCertificate: null on a missing file, a factory failure or CRL parse
     * failure.
     */
    private X509CRL loadCerRevocationList(String filename) {
        X509CRL crl = null;

        FileInputStream crlfile = null;
        try {
            try {
                CertificateFactory certificateFactory;
                certificateFactory = CertificateFactory.getInstance("X.509");
                crlfile = new FileInputStream(filename);
                crl = (X509CRL)certificateFactory.generateCRL(crlfile);
            } catch (CertificateException ce) {
                Log.e(TAG, "Failed get CertificateFactory instance ", ce);
            } catch (FileNotFoundException fnfe) {
                Log.e(TAG, "Failed to find certificate revocation list file", fnfe);
            } catch (CRLException crle) {
                Log.e(TAG, "Failed to generate certificate revocation list", crle);
            } finally {
                if (crlfile != null) {
                    crlfile.close();
                }
            }
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to close certificate revocation list file", ioe);
        }
        return crl;
    }

    private X509Certificate[] getTrustedRootCA() {
        X509Certificate[] trustedRootCA = null;

        // Non-"user" builds trust both root files, in the order production then test. A file that
        // fails to load leaves a null slot in the array.
        if(!"user".equals(Build.TYPE)){
            trustedRootCA = new X509Certificate[2];
            trustedRootCA[0] = loadCertificate(CAFILEPATH);
            trustedRootCA[1] = loadCertificate(TESTCAFILEPATH);
        } else {
            trustedRootCA = new X509Certificate[1];
            trustedRootCA[0] = loadCertificate(CAFILEPATH);
        }
        return trustedRootCA;
    }

    private X509CRL[] getCerRevocationList() {
        X509CRL[] crl = null;

        // Same build-type split as getTrustedRootCA, so each trusted root has a matching
        // revocation list slot.
        if(!"user".equals(Build.TYPE)){
            crl = new X509CRL[2];
            crl[0] = loadCerRevocationList(CRLFILEPATH);
            crl[1] = loadCerRevocationList(TESTCRLFILEPATH);
        } else {
            crl = new X509CRL[1];
            crl[0] = loadCerRevocationList(CRLFILEPATH);
         }
        return crl;
    }

    /**
     * Validates the path separately against each trusted root as the sole trust anchor. A root
     * that fails logs and moves on, and a later success overwrites publicKey. The result is
     * non-null if any root accepts the chain, unless a revoked certificate ends the method first.
     * The returned key is the end certificate's public key, taken from the PKIX result.
     */
    private PublicKey certChainValidateAndGetPubKey(CertPath certPath, String authType) {
        PublicKey publicKey = null;

        try {
            X509Certificate[] trustedRootCA = getTrustedRootCA();
            if (trustedRootCA == null) {
                Log.e(TAG, "Root CA certificates are missing!");
                return null;
            }

            X509CRL[] crl = getCerRevocationList();
            if (crl == null) {
                Log.e(TAG, "Certificate revocation list is missing!");
                return null;
            }

            for (X509Certificate cert : trustedRootCA) {
                Collection<Object> certCollection = new ArrayList<Object>();
                // The CertStore holds every CRL plus the current root, so the validator can find
                // the root while building the path.
                certCollection.addAll(Arrays.asList(crl));
                certCollection.add(cert);

                CollectionCertStoreParameters certStoreParams =
                        new CollectionCertStoreParameters(certCollection);
                CertStore certStore = CertStore.getInstance("Collection", certStoreParams);

                Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
                anchors.add(new TrustAnchor(cert, null));

                try {
                    PKIXParameters params = new PKIXParameters(anchors);
                    params.addCertStore(certStore);
                    // Built-in revocation checking is off; the loop below checks every path
                    // certificate against every loaded CRL instead.
                    params.setRevocationEnabled(false);

                    //Check if certificate in certPath is revoked before validation
                    List<?> certList = certPath.getCertificates();
                    Object [] certArray = certList.toArray();
                    for (int i = 0; i < certArray.length; i++) {
                        X509Certificate certificate = (X509Certificate)certArray[i];
                        for (X509CRL crlList : crl) {
                            X509CRLEntry revoked = crlList.getRevokedCertificate(certificate);
                            // A match in any list returns null for the whole method at once,
                            // without trying the remaining roots.
                            if (revoked != null) {
                                Log.e(TAG, "Certificate is revoked");
                                Log.e(TAG, "Revoked Certificate serial # " +
                                        certificate.getSerialNumber());
                                return null;
                            }
                        }
                    }

                    // AuthExtensionChecker enforces the auth-item rules during validation and
                    // marks the critical extension as handled. Without it, a certificate with that
                    // extension marked critical would fail PKIX.
                    params.addCertPathChecker(new AuthExtensionChecker());

                    CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                    PKIXCertPathValidatorResult result =
                            (PKIXCertPathValidatorResult) validator.validate(certPath, params);

                    // Called only after PKIX succeeds. It throws CertPathValidatorException on any
                    // certificate lacking authType, so the next line is skipped and the failure is
                    // logged like any other validation failure.
                    certsHasExtension(certPath, authType);

                    publicKey = result.getPublicKey();
                } catch (CertPathValidatorException cpve) {
                    Log.e(TAG, "Certificate validation failed", cpve);
                } catch (InvalidAlgorithmParameterException iape) {
                    Log.e(TAG, "Validation failed", iape);
                }
            }
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "This shouldn't happen", iae);
        } catch (InvalidAlgorithmParameterException iape) {
            Log.e(TAG, "Validation failed", iape);
        } catch (NullPointerException | NoSuchAlgorithmException ex) {
            Log.e(TAG, "Can't instantiate validator", ex);
        }

        return publicKey;
    }

    /**
     * Applies checkCertificateInChainAuthField to each certificate in the path, the trust anchor
     * excluded. For authType silentInstall, a CA with no items passes, while an end certificate
     * listing only "foo" fails.
     */
    private void certsHasExtension(CertPath certPath, String authType) throws CertPathValidatorException {
        List<X509Certificate> certificateList = (List<X509Certificate>)certPath.getCertificates();
        for (X509Certificate certificate : certificateList) {
            if (!checkCertificateInChainAuthField(certificate, authType)) {
                throw new CertPathValidatorException
                ("Certificate " +
                        certificate.getSubjectDN().getName() +
                        " is not authorized for " +
                        authType);
            }
        }
    }

    /**
     * Reverse-only checker: PKIX calls check on each path certificate from the one nearest the
     * trust anchor down to the end certificate. Each certificate's items must be a subset of the
     * nearest more-trusted certificate that had items. For example, an intermediate
     * "silentInstall,foo" followed by an end certificate "silentInstall" passes, while an end
     * certificate "bar" fails. Once any certificate carries items, every certificate below it must
     * carry items too.
     */
    private class AuthExtensionChecker extends PKIXCertPathChecker {
        List<String> prevAuthItems = null;

        @Override
        public void init(boolean forward) throws CertPathValidatorException {
            // Reset at the start of each validation so items from an earlier path do not constrain
            // the next one.
            prevAuthItems = null;
        }

        @Override
        public Set getSupportedExtensions() {
            return Collections.singleton(AUTHENTICATIONEXTENSION);
        }

        @Override
        public boolean isForwardCheckingSupported() {
            // Returning false makes the validator call init(false) and check the certificates in
            // reverse order, which prevAuthItems relies on.
            return false;
        }

        @Override
        public void check
            (Certificate cert,
            Collection unresolvedCritExts) throws CertPathValidatorException {
            X509Certificate xcert = (X509Certificate)cert;
            boolean isIntermediateCA = xcert.getBasicConstraints() != -1;

            String extensionString = extractCertExtensionString(xcert);

            if (extensionString != null) {
                // A present extension must begin with the tag; a missing extension skips this test
                // and yields null items below.
                if (extensionString.length() < AUTHENTICATIONTAG.length()
                        || !extensionString.substring(0, AUTHENTICATIONTAG.length())
                        .equals(AUTHENTICATIONTAG)) {
                    throw new CertPathValidatorException("Authentication tag is not of correct format");
                }
            }

            List<String> authItems = extractAuthItems(extensionString);

            if (authItems == null && !isIntermediateCA) {
                throw new CertPathValidatorException("No Authentication tag on end certificate");
            }

            // This test must come before the containsAll call, which otherwise would receive a
            // null list when a more-trusted certificate had items.
            if (authItems == null && prevAuthItems != null) {
                throw new CertPathValidatorException(
                        "Certificate down the chain does not contain authentication "
                        + "value but more-trusted certificate does");
            }

            if (prevAuthItems != null && !prevAuthItems.containsAll(authItems)) {
                throw new CertPathValidatorException(
                        "Certificate down the chain contains authentication value "
                        + "not in more-trusted certificate");
            }

            // Left unchanged as null while CAs without items are passed, so the first certificate
            // carrying items sets the constraint for all below it.
            prevAuthItems = authItems;

            if (unresolvedCritExts != null) {
                // Marks the auth extension as handled if it was critical, so the validator does
                // not reject it as unrecognised.
                unresolvedCritExts.remove(AUTHENTICATIONEXTENSION);
            }
        }
    };
}
