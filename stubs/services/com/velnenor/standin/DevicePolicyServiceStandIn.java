// Stand-in, not part of the library: the "somc_device_policy" system service (see README).
package com.velnenor.standin;

import static com.velnenor.enterprise.admin.SomcDevicePolicyManager.*;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.security.KeyStore;
import android.util.DisplayMetrics;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velnenor.enterprise.admin.ISomcDevicePolicyManager;
import com.velnenor.enterprise.apninfo.ApnInfo;
import com.velnenor.enterprise.installation.IInstallObserver;
import com.velnenor.enterprise.installation.IUninstallObserver;
import com.velnenor.enterprise.location.ILocationObserver;
import com.velnenor.packetfilter.PacketFilterRuleBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToLongFunction;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the "somc_device_policy" system service, which on a device runs in the system
 * server. It keeps every policy in memory, per admin and user where a call names them (the
 * calling user otherwise), records the commands it is given, and answers the device readings
 * from the public fields that a test or the example sets. Certificates go to the keystore
 * stand-in.
 */
public class DevicePolicyServiceStandIn extends ISomcDevicePolicyManager.Stub {
    /** Certificate types, indexes into CERT_PREFIXES: the keystore's name prefixes. */
    public static final int CERT_TYPE_USER = 0;
    public static final int CERT_TYPE_CA = 1;
    public static final int CERT_TYPE_PRIVATE_KEY = 2;
    private static final String[] CERT_PREFIXES = { "USRCERT_", "CACERT_", "USRPKEY_" };

    /** One VPN configuration as addVpnConfiguration received it. */
    public record VpnConfig(ComponentName admin, int vpnType, String serverAddress,
            boolean encryption, String l2tpSecret, String ipsecIdentifier,
            String ipsecPreSharedKey, String ipsecUserCertificateAlias,
            String ipsecCaCertificateAlias, String ipsecServerCertificateAlias,
            String searchDomains, String dnsServers, String forwardingRoutes, String username,
            String password) {
    }

    // Commands, as recorded.
    public int sdCardWipes;
    public long dateTimeMillis;
    public String timezoneOffset;
    public Boolean mobileDataEnabled;
    public int reboots;
    public int shutdowns;
    public final List<InputEvent> injectedEvents = new ArrayList<InputEvent>();
    public Intent singleSignOnIntent;
    public final Set<Integer> recoveryPasswordUsers = new HashSet<Integer>();
    public final Map<Integer, Integer> passwordStates = new HashMap<Integer, Integer>();
    public final Set<String> uninstalledPackages = new HashSet<String>();
    public CertPath lastCertPath;

    // Device readings. Samples map a time in milliseconds to the amount used then.
    public final TreeMap<Long, Long> mobileDataSamples = new TreeMap<Long, Long>();
    public final TreeMap<Long, Long> roamingDataSamples = new TreeMap<Long, Long>();
    public final TreeMap<Long, Long> roamingCallSamples = new TreeMap<Long, Long>();
    public final Map<Integer, String> subscriptionIccIds = new HashMap<Integer, String>();
    public int deviceRootingStatus = ROOTING_STATUS_ERROR;
    public int uncontrolledRootingStatus = UNCONTROLLED_ROOTING_STATUS_UNKNOWN;
    public String easDeviceId;
    public byte[] attestationKey;
    public boolean sdcardEncryptionSupported = true;
    public int requiredPasswordState = 1;
    public List<String> contactsEditingWhitelist = new ArrayList<String>();

    // Policies and sessions.
    public final Map<String, VpnConfig> vpnConfigurations = new LinkedHashMap<String, VpnConfig>();
    public final Set<String> emailAccounts = new HashSet<String>();
    public final Map<Integer, byte[]> installedPackages = new HashMap<Integer, byte[]>();

    private final Context mContext;
    private final Map<Owner, AdminPolicies> mPolicies = new HashMap<Owner, AdminPolicies>();
    private final TreeMap<Integer, ApnInfo> mApns = new TreeMap<Integer, ApnInfo>();
    private List<ApnInfo> mApnSession;
    private int mNextApnId = 1;
    private int mActiveApn = -1;
    private final Map<Integer, InstallSession> mInstallSessions =
            new HashMap<Integer, InstallSession>();
    private int mNextSessionId = 1;
    private long mRemoteSession;
    private final Map<Integer, Otp> mOtpLocks = new HashMap<Integer, Otp>();

    private record Owner(ComponentName admin, int userId) {
    }

    private record Limit(long limit, long start, long duration) {
    }

    private record Otp(String password, String msg, String phoneNumber) {
    }

    private static class InstallSession {
        long size;
        IBinder callback;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    private static class AdminPolicies {
        final Map<String, Bundle> restrictions = new HashMap<String, Bundle>();
        boolean sdcardEncryption;
        final Map<Integer, Set<String>> appLists = new HashMap<Integer, Set<String>>();
        String lockedTopPackage;
        boolean locationFixedOn;
        String recoveryPassword;
        String roamingIccId;
        Limit dataLimit;
        Limit callLimit;
        final Map<Integer, List<PacketFilterRuleBase>> packetFilters =
                new HashMap<Integer, List<PacketFilterRuleBase>>();
        boolean outgoingCallsBlocked;
        List<String> outgoingCallWhitelist = new ArrayList<String>();
        List<String> allowedSsids = new ArrayList<String>();

        Set<String> list(int listType) {
            return appLists.computeIfAbsent(listType, t -> new HashSet<String>());
        }
    }

    public DevicePolicyServiceStandIn(Context context) {
        mContext = context;
    }

    private AdminPolicies policies(ComponentName admin, int userId) {
        return mPolicies.computeIfAbsent(new Owner(admin, userId), o -> new AdminPolicies());
    }

    private AdminPolicies policies(ComponentName admin) {
        return policies(admin, UserHandle.getCallingUserId());
    }

    private List<AdminPolicies> policiesOfUser(int userId) {
        List<AdminPolicies> result = new ArrayList<AdminPolicies>();
        for (Map.Entry<Owner, AdminPolicies> entry : mPolicies.entrySet()) {
            if (entry.getKey().userId() == userId) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    // User restrictions

    @Override
    public void setUserRestriction(ComponentName admin, String key, boolean enabled,
            Bundle config) {
        Map<String, Bundle> restrictions = policies(admin).restrictions;
        if (enabled) {
            // The caller's Bundle itself is kept, so later changes to it show here; a binder call
            // from another process would deliver a copy.
            restrictions.put(key, config);
        } else {
            restrictions.remove(key);
        }
    }

    @Override
    public boolean hasUserRestrictionByAdmin(ComponentName who, String key, int userId) {
        return policies(who, userId).restrictions.containsKey(key);
    }

    @Override
    public boolean hasUserRestriction(String key) {
        return policiesOfUser(UserHandle.getCallingUserId()).stream()
                .anyMatch(admin -> admin.restrictions.containsKey(key));
    }

    /** The configuration that an admin set with a restriction, for a check of what arrived. */
    public Bundle getRestrictionConfig(ComponentName admin, int userId, String key) {
        return policies(admin, userId).restrictions.get(key);
    }

    @Override
    public void releasePolicies(ComponentName admin, int userId) {
        mPolicies.remove(new Owner(admin, userId));
    }

    // Storage

    @Override
    public void wipeExternalSdCard(ComponentName admin) {
        sdCardWipes++;
    }

    @Override
    public int setSdcardEncryption(ComponentName admin, boolean request, int userId) {
        policies(admin, userId).sdcardEncryption = request;
        return getSdcardEncryptionStatus(userId);
    }

    @Override
    public boolean getSdcardEncryption(ComponentName admin, int userId) {
        return policies(admin, userId).sdcardEncryption;
    }

    @Override
    public int getSdcardEncryptionStatus(int userHandle) {
        if (!sdcardEncryptionSupported) {
            return SDCARD_ENCRYPTION_STATUS_UNSUPPORTED;
        }
        return policiesOfUser(userHandle).stream().anyMatch(admin -> admin.sdcardEncryption)
                ? SDCARD_ENCRYPTION_STATUS_ACTIVE : SDCARD_ENCRYPTION_STATUS_INACTIVE;
    }

    @Override
    public int getStorageEncryptionStatusIgnoreScreenlock(int userHandle) {
        return getSdcardEncryptionStatus(userHandle);
    }

    // Time and mobile data

    private static long sum(TreeMap<Long, Long> samples, long from, long to) {
        long total = 0;
        for (long amount : samples.subMap(from, true, to, true).values()) {
            total += amount;
        }
        return total;
    }

    @Override
    public long getMobileDataUsage(long startTime, long endTime, int userId) {
        return sum(mobileDataSamples, startTime, endTime);
    }

    @Override
    public void setDateTime(long timeMillis, String timezoneOffset) {
        dateTimeMillis = timeMillis;
        this.timezoneOffset = timezoneOffset;
    }

    @Override
    public void setMobileDataStatus(boolean enabled) {
        mobileDataEnabled = enabled;
    }

    // VPN

    @Override
    public void addVpnConfiguration(ComponentName admin, int vpnType, String name,
            String serverAddress, boolean encryption, String l2tpSecret, String ipsecIdentifier,
            String ipsecPreSharedKey, String ipsecUserCertificateAlias,
            String ipsecCaCertificateAlias, String ipsecServerCertificateAlias,
            String searchDomains, String dnsServers, String forwardingRoutes, String username,
            String password) {
        vpnConfigurations.put(name, new VpnConfig(admin, vpnType, serverAddress, encryption,
                l2tpSecret, ipsecIdentifier, ipsecPreSharedKey, ipsecUserCertificateAlias,
                ipsecCaCertificateAlias, ipsecServerCertificateAlias, searchDomains, dnsServers,
                forwardingRoutes, username, password));
    }

    @Override
    public boolean removeVpnConfiguration(ComponentName admin, String name) {
        return vpnConfigurations.remove(name) != null;
    }

    @Override
    public List<String> getVpnConfigurationNames() {
        return new ArrayList<String>(vpnConfigurations.keySet());
    }

    // Email accounts: the reply comes as the email application sends it, a broadcast.

    private void createAccount(String emailAddress) {
        Intent reply = new Intent(EAS_RESULT_ACTION).putExtra(EMAIL_ADDRESS_NAME, emailAddress);
        if (emailAddress == null || !emailAddress.contains("@")) {
            reply.putExtra(EMAIL_ERROR_DESCRIPTION_NAME, "Invalid email address");
        } else if (!emailAccounts.add(emailAddress)) {
            reply.putExtra(EMAIL_ERROR_DESCRIPTION_NAME, "Account already exists")
                    .putExtra(EMAIL_ILLEGAL_STATE_ERROR_NAME, true);
        } else {
            reply.putExtra(EMAIL_SUCCESS_STATUS_NAME, true);
        }
        mContext.sendBroadcast(reply);
    }

    @Override
    public void addEasAccount(ComponentName admin, String displayName, String emailAddress,
            String username, String password, String domain, String serverAddress, int port,
            String security, boolean trustAllCerts, String smimeCertificateAlias,
            String clientCertificateAlias, boolean emailSyncEnabled, boolean contactSyncEnabled,
            boolean calendarSyncEnabled, int userId) {
        createAccount(emailAddress);
    }

    @Override
    public void addEmailAccount(ComponentName admin, String displayName, String emailAddress,
            String password, String protocol, String inboundLogin, String inboundServer,
            int inboundPort, String inboundSecurity, String outboundLogin, String outboundServer,
            int outboundPort, String outboundSecurity, boolean trustAllCerts,
            String certificateAlias, int userId) {
        createAccount(emailAddress);
    }

    @Override
    public void removeEmailAccount(ComponentName admin, String emailAddress, int userId) {
        emailAccounts.remove(emailAddress);
    }

    // Certificates, kept in the keystore stand-in

    private static String certPrefix(int type) {
        if (type < 0 || type >= CERT_PREFIXES.length) {
            throw new IllegalArgumentException("Unknown certificate type " + type);
        }
        return CERT_PREFIXES[type];
    }

    private void keepCertPath(byte[] certPath) throws GeneralSecurityException {
        lastCertPath = certPath == null ? null : CertificateFactory.getInstance("X.509")
                .generateCertPath(new ByteArrayInputStream(certPath));
    }

    @Override
    public int installCertFromDer(ComponentName admin, byte[] certificate, int type,
            boolean silent, byte[] certPath, int userId) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate));
            keepCertPath(certPath);
            KeyStore.getInstance().put(certPrefix(type) + cert.getSerialNumber().toString(16),
                    certificate);
            return 0;
        } catch (GeneralSecurityException e) {
            return CERTIFICATE_INSTALLATION_FAILED;
        }
    }

    @Override
    public int installCertFromPkcs12(ComponentName admin, byte[] bundle, String alias,
            String password, int type, boolean silent, byte[] certPath, int userId) {
        if (alias == null || alias.isEmpty() || bundle == null || bundle.length == 0) {
            throw new IllegalArgumentException("certificate and alias are required");
        }
        char[] secret = password == null ? null : password.toCharArray();
        try {
            java.security.KeyStore pkcs12 = java.security.KeyStore.getInstance("PKCS12");
            pkcs12.load(new ByteArrayInputStream(bundle), secret);
            keepCertPath(certPath);
            for (String entry : Collections.list(pkcs12.aliases())) {
                Key key = pkcs12.getKey(entry, secret);
                if (key != null) {
                    KeyStore.getInstance().put(CERT_PREFIXES[CERT_TYPE_PRIVATE_KEY] + alias,
                            key.getEncoded());
                }
                Certificate cert = pkcs12.getCertificate(entry);
                if (cert != null) {
                    KeyStore.getInstance().put(certPrefix(type) + alias, cert.getEncoded());
                }
            }
            return 0;
        } catch (GeneralSecurityException | IOException e) {
            return CERTIFICATE_INSTALLATION_FAILED;
        }
    }

    @Override
    public String[] listCertificates(int uid, int type, int userId) {
        return KeyStore.getInstance().list(certPrefix(type), uid);
    }

    @Override
    public boolean removeCertificate(ComponentName admin, int uid, int type, String alias,
            int userId) {
        return KeyStore.getInstance().delete(certPrefix(type) + alias);
    }

    // Application lists

    private static void checkListType(int listType) {
        if (listType < BLACK_LIST || listType > UNINSTALLATION_WHITE_LIST) {
            throw new IllegalArgumentException("Unknown list type " + listType);
        }
    }

    @Override
    public void addApplicationsToList(ComponentName admin, String[] packageNames, int listType,
            int userId) {
        checkListType(listType);
        policies(admin, userId).list(listType).addAll(Arrays.asList(packageNames));
    }

    @Override
    public void removeApplicationsFromList(ComponentName admin, String[] packageNames,
            int listType, int userId) {
        checkListType(listType);
        policies(admin, userId).list(listType).removeAll(Arrays.asList(packageNames));
    }

    @Override
    public void removeAllApplicationsFromList(ComponentName admin, int listType, int userId) {
        checkListType(listType);
        policies(admin, userId).list(listType).clear();
    }

    /** Restricted when on the blacklist, or when a whitelist exists and it is not on it. */
    private static boolean restricted(AdminPolicies admin, int blackList, int whiteList,
            String packageName) {
        Set<String> white = admin.list(whiteList);
        return admin.list(blackList).contains(packageName)
                || (!white.isEmpty() && !white.contains(packageName));
    }

    private boolean restrictedForUser(int userId, int blackList, int whiteList,
            String packageName) {
        return policiesOfUser(userId).stream()
                .anyMatch(admin -> restricted(admin, blackList, whiteList, packageName));
    }

    @Override
    public boolean isApplicationDisabled(ComponentName admin, String packageName, int userId) {
        return restricted(policies(admin, userId), BLACK_LIST, WHITE_LIST, packageName);
    }

    @Override
    public boolean isApplicationListed(ComponentName admin, String packageName, int listType,
            int userId) {
        checkListType(listType);
        return policies(admin, userId).list(listType).contains(packageName);
    }

    @Override
    public boolean isInstallationRestricted(String packageName, int userId) {
        return restrictedForUser(userId, INSTALLATION_BLACK_LIST, INSTALLATION_WHITE_LIST,
                packageName);
    }

    @Override
    public boolean isUninstallationRestricted(String packageName, int userId) {
        return restrictedForUser(userId, UNINSTALLATION_BLACK_LIST, UNINSTALLATION_WHITE_LIST,
                packageName);
    }

    // Rooting and recovery password

    @Override
    public int getDeviceRootingStatus(ComponentName admin, int userId) {
        return deviceRootingStatus;
    }

    @Override
    public int getUncontrolledRootingStatus(ComponentName admin, int userId) {
        return uncontrolledRootingStatus;
    }

    @Override
    public boolean isRecoveryPasswordSaved(ComponentName admin, int userId) {
        return policies(admin, userId).recoveryPassword != null;
    }

    @Override
    public void saveRecoveryPassword(ComponentName admin, String pw, int userId) {
        policies(admin, userId).recoveryPassword = pw;
    }

    @Override
    public void reportSuccessfulRecoveryPasswordAttempt(int userId) {
        recoveryPasswordUsers.add(userId);
    }

    // APNs

    @Override
    public int addApn(ComponentName who, ApnInfo info) {
        // Kept as a copy, as a binder call would deliver it.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ApnInfo apn = ApnInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        int id = mNextApnId++;
        apn.setId(id);
        mApns.put(id, apn);
        return id;
    }

    @Override
    public boolean activateApn(ComponentName who, int id, boolean isFixed) {
        if (!mApns.containsKey(id)) {
            return false;
        }
        mActiveApn = id;
        return true;
    }

    @Override
    public boolean removeApn(ComponentName who, int id) {
        if (id == mActiveApn) {
            mActiveApn = -1;
        }
        return mApns.remove(id) != null;
    }

    @Override
    public int startGetAllApnInfoSession() {
        mApnSession = new ArrayList<ApnInfo>(mApns.values());
        return mApnSession.size();
    }

    @Override
    public ApnInfo[] getApnInfo(int offset, int count) {
        return mApnSession.subList(offset, offset + count).toArray(new ApnInfo[0]);
    }

    @Override
    public void closeAllApnSession() {
        mApnSession = null;
    }

    @Override
    public int getActiveApn() {
        return mActiveApn;
    }

    // Power

    @Override
    public boolean reboot() {
        reboots++;
        return true;
    }

    @Override
    public boolean shutdown() {
        shutdowns++;
        return true;
    }

    // Lock top activity and location

    @Override
    public void lockTopActivity(ComponentName admin, String packageName, int userId) {
        policies(admin, userId).lockedTopPackage = packageName;
    }

    @Override
    public Map getLockTopActivityStatus(ComponentName admin, int userId) {
        Map<String, Integer> status = new HashMap<String, Integer>();
        String locked = policies(admin, userId).lockedTopPackage;
        if (locked != null) {
            status.put(locked, LOCK_TOP_ACTIVITY_REQUESTED);
        }
        return status;
    }

    @Override
    public void setLocationSettingFixedOn(ComponentName admin, boolean setOn, IBinder callback,
            int userId) throws RemoteException {
        policies(admin, userId).locationFixedOn = setOn;
        ILocationObserver.Stub.asInterface(callback).onLocationResult(ENABLE_LOCATION_SUCCESS);
    }

    /** Whether an admin keeps the location setting fixed on for a user. */
    public boolean isLocationSettingFixedOn(ComponentName admin, int userId) {
        return policies(admin, userId).locationFixedOn;
    }

    // Installation: the pushed bytes are assembled per session and checked on commit.

    @Override
    public int startInstallationSession(ComponentName admin, byte[] certPath, IBinder callback,
            long size) {
        try {
            keepCertPath(certPath);
        } catch (GeneralSecurityException e) {
            return INVALID_SESSION_ID;
        }
        InstallSession session = new InstallSession();
        session.size = size;
        session.callback = callback;
        int id = mNextSessionId++;
        mInstallSessions.put(id, session);
        return id;
    }

    private InstallSession session(int sessionId) {
        InstallSession session = mInstallSessions.get(sessionId);
        if (session == null) {
            throw new IllegalStateException("No installation session " + sessionId);
        }
        return session;
    }

    @Override
    public void pushInstallationData(ComponentName admin, int sessionId, byte[] data, int size) {
        session(sessionId).data.write(data, 0, size);
    }

    @Override
    public void commitInstallation(ComponentName admin, int sessionId) throws RemoteException {
        InstallSession session = session(sessionId);
        mInstallSessions.remove(sessionId);
        byte[] data = session.data.toByteArray();
        boolean complete = data.length == session.size;
        if (complete) {
            installedPackages.put(sessionId, data);
        }
        IInstallObserver.Stub.asInterface(session.callback).onInstallResult(
                complete ? INSTALL_PACKAGE_SUCCESS : INSTALL_PACKAGE_INTERNAL_FAILURE);
    }

    @Override
    public int uninstallPackage(ComponentName admin, boolean onlyCurrentUser, String packageName,
            boolean keepUserData, IBinder callback, byte[] certPath) throws RemoteException {
        int result = INSTALL_PACKAGE_SUCCESS;
        try {
            keepCertPath(certPath);
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            uninstalledPackages.add(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            result = INSTALL_PACKAGE_PACKAGEMANGER_FAILURE;
        } catch (GeneralSecurityException e) {
            result = INSTALL_PACKAGE_INTERNAL_FAILURE;
        }
        IUninstallObserver.Stub.asInterface(callback).onUninstallResult(result);
        return mNextSessionId++;
    }

    // Roaming limits: a cycle starts when the limit is set and restarts every duration.

    private static long cycleStart(Limit limit) {
        long start = limit.start();
        if (limit.duration() > 0) {
            long now = System.currentTimeMillis();
            start += Math.max(0, (now - start) / limit.duration()) * limit.duration();
        }
        return start;
    }

    /** A field of a limit, -1 when no limit is set. */
    private static long value(Limit limit, ToLongFunction<Limit> field) {
        return limit == null ? -1 : field.applyAsLong(limit);
    }

    private static long usage(Limit limit, TreeMap<Long, Long> samples) {
        return limit == null ? 0 : sum(samples, cycleStart(limit), Long.MAX_VALUE);
    }

    private static boolean reached(Limit limit, TreeMap<Long, Long> samples) {
        return limit != null && usage(limit, samples) >= limit.limit();
    }

    @Override
    public void setRoamingLimitSimIccId(ComponentName admin, String iccId) {
        policies(admin).roamingIccId = iccId;
    }

    @Override
    public String getRoamingLimitSimIccId(ComponentName admin) {
        return policies(admin).roamingIccId;
    }

    @Override
    public int setRoamingDataLimit(ComponentName admin, long limit, long resetTimeMillis) {
        if (limit < 0 || resetTimeMillis < 0) {
            return ROAMING_DATA_LIMIT_ERROR;
        }
        policies(admin).dataLimit = new Limit(limit, System.currentTimeMillis(), resetTimeMillis);
        return ROAMING_DATA_LIMIT_SUCCESS;
    }

    @Override
    public void unsetRoamingDataLimit(ComponentName admin) {
        policies(admin).dataLimit = null;
    }

    @Override
    public boolean isRoamingDataLimitSet(ComponentName admin) {
        return policies(admin).dataLimit != null;
    }

    @Override
    public long getRoamingDataLimit(ComponentName admin) {
        return value(policies(admin).dataLimit, Limit::limit);
    }

    @Override
    public long getRoamingDataLimitCycleDuration(ComponentName admin) {
        return value(policies(admin).dataLimit, Limit::duration);
    }

    @Override
    public long getRoamingDataLimitCycleStart(ComponentName admin) {
        return value(policies(admin).dataLimit, DevicePolicyServiceStandIn::cycleStart);
    }

    @Override
    public long getRoamingDataUsageFromCycleStart(ComponentName admin) {
        return usage(policies(admin).dataLimit, roamingDataSamples);
    }

    @Override
    public boolean isRoamingDataLimitReached(int subId) {
        return policiesOfUser(UserHandle.getCallingUserId()).stream()
                .anyMatch(admin -> reached(admin.dataLimit, roamingDataSamples));
    }

    @Override
    public boolean isRoamingDataRestrictedForSubscription(int subId) {
        String iccId = subscriptionIccIds.get(subId);
        return iccId != null && policiesOfUser(UserHandle.getCallingUserId()).stream()
                .anyMatch(admin -> iccId.equals(admin.roamingIccId)
                        && reached(admin.dataLimit, roamingDataSamples));
    }

    @Override
    public int setRoamingCallLimit(ComponentName admin, long limit, long resetTimeMillis) {
        if (limit < 0 || resetTimeMillis < 0) {
            return ROAMING_CALL_LIMIT_ERROR;
        }
        policies(admin).callLimit = new Limit(limit, System.currentTimeMillis(), resetTimeMillis);
        return ROAMING_CALL_LIMIT_SUCCESS;
    }

    @Override
    public int unsetRoamingCallLimit(ComponentName admin) {
        policies(admin).callLimit = null;
        return ROAMING_CALL_LIMIT_SUCCESS;
    }

    @Override
    public long getRoamingCallLimit(ComponentName admin) {
        return value(policies(admin).callLimit, Limit::limit);
    }

    @Override
    public boolean isRoamingCallLimitSet(ComponentName admin) {
        return policies(admin).callLimit != null;
    }

    @Override
    public long getRoamingCallLimitCycleStart(ComponentName admin) {
        return value(policies(admin).callLimit, DevicePolicyServiceStandIn::cycleStart);
    }

    @Override
    public long getRoamingCallLimitCycleDuration(ComponentName admin) {
        return value(policies(admin).callLimit, Limit::duration);
    }

    @Override
    public long getRoamingCallUsageFromCycleStart(ComponentName admin) {
        return usage(policies(admin).callLimit, roamingCallSamples);
    }

    @Override
    public boolean isRoamingCallLimitReached() {
        return policiesOfUser(UserHandle.getCallingUserId()).stream()
                .anyMatch(admin -> reached(admin.callLimit, roamingCallSamples));
    }

    // Remote control: events and screenshots only for the open session.

    @Override
    public long enableRemoteControl(ComponentName admin) {
        mRemoteSession = System.nanoTime();
        return mRemoteSession;
    }

    @Override
    public void disableRemoteControl() {
        mRemoteSession = 0;
    }

    private boolean isOpen(long sessionId) {
        return mRemoteSession != 0 && sessionId == mRemoteSession;
    }

    @Override
    public void injectMotionEvent(long sessionId, MotionEvent event) {
        if (isOpen(sessionId)) {
            injectedEvents.add(MotionEvent.obtain(event));
        }
    }

    @Override
    public void injectKeyEvent(long sessionId, KeyEvent event) {
        if (isOpen(sessionId)) {
            injectedEvents.add(new KeyEvent(event));
        }
    }

    @Override
    public Bitmap getScreenshot(long sessionId) {
        if (!isOpen(sessionId)) {
            return null;
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
                Bitmap.Config.ARGB_8888);
    }

    // Packet filter

    @Override
    public long addPacketFilterRulesToList(ComponentName admin, PacketFilterRuleBase[] rules,
            int list, int userId) {
        // The caller's rule objects themselves are kept, so later changes to them show in
        // getPacketFilterRules; a binder call from another process would deliver copies.
        policies(admin, userId).packetFilters.computeIfAbsent(list, l -> new ArrayList<>())
                .addAll(Arrays.asList(rules));
        return 0;
    }

    @Override
    public long removeAllPacketFilterRulesFromList(ComponentName admin, int userId) {
        policies(admin, userId).packetFilters.clear();
        return 0;
    }

    @Override
    public PacketFilterRuleBase[] getPacketFilterRules(ComponentName admin, int listType,
            int userId) {
        List<PacketFilterRuleBase> rules = policies(admin, userId).packetFilters.get(listType);
        return rules == null ? new PacketFilterRuleBase[0] : rules.toArray(
                new PacketFilterRuleBase[0]);
    }

    // Single sign-on, calls and contacts

    @Override
    public void configureSingleSignOn(ComponentName admin, Intent configureSingleSignOnIntent) {
        singleSignOnIntent = configureSingleSignOnIntent;
    }

    @Override
    public void setOutgoingCallRestricted(ComponentName admin, boolean block,
            List<String> whitelist, int userId) {
        AdminPolicies policies = policies(admin, userId);
        policies.outgoingCallsBlocked = block;
        policies.outgoingCallWhitelist = new ArrayList<String>(whitelist);
    }

    @Override
    public boolean isOutgoingCallRestricted(ComponentName admin, int userId) {
        return policies(admin, userId).outgoingCallsBlocked;
    }

    /** The identities that may still call while outgoing calls are restricted. */
    public List<String> getOutgoingCallWhitelist(ComponentName admin, int userId) {
        return policies(admin, userId).outgoingCallWhitelist;
    }

    @Override
    public List<String> getContactsEditingRestrictionWhitelist(ComponentName admin, int userId) {
        return new ArrayList<String>(contactsEditingWhitelist);
    }

    // OTP lock, per foreground user

    @Override
    public boolean lockNowOtp(ComponentName admin, String plainPassword, String msg,
            String inputPhoneNumber) {
        if (plainPassword == null || plainPassword.isEmpty()) {
            return false;
        }
        mOtpLocks.put(ActivityManager.getCurrentUser(),
                new Otp(plainPassword, msg, inputPhoneNumber));
        return true;
    }

    @Override
    public boolean unlockNowOtp(ComponentName admin, String inputPassword) {
        int user = ActivityManager.getCurrentUser();
        Otp otp = mOtpLocks.get(user);
        if (otp == null || !otp.password().equals(inputPassword)) {
            return false;
        }
        mOtpLocks.remove(user);
        return true;
    }

    @Override
    public boolean isOtpLockActive(int userId) {
        return mOtpLocks.containsKey(userId);
    }

    @Override
    public boolean isOtpLockRemote(int userId) {
        return mOtpLocks.containsKey(userId);
    }

    @Override
    public String getOtpMsg(int userId) {
        Otp otp = mOtpLocks.get(userId);
        return otp == null ? null : otp.msg();
    }

    @Override
    public String getOtpPhoneNumber(int userId) {
        Otp otp = mOtpLocks.get(userId);
        return otp == null ? null : otp.phoneNumber();
    }

    // Attestation: an HMAC-SHA256 of the nonce under the device's attestation key.

    @Override
    public byte[] getAttestData(ComponentName admin, byte[] nonce, int userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(attestationKey, "HmacSHA256"));
            return mac.doFinal(nonce);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No attestation key", e);
        }
    }

    // Allowed Wi-Fi: with no list every network is allowed.

    @Override
    public void setAllowedWifiSsid(ComponentName admin, List<String> ssidList) {
        policies(admin).allowedSsids = new ArrayList<String>(ssidList);
    }

    @Override
    public List<String> getAllowedWifiSsid(ComponentName admin) {
        return new ArrayList<String>(policies(admin).allowedSsids);
    }

    @Override
    public boolean isAllowedWifi(ComponentName admin, WifiConfiguration config, int netId) {
        List<String> allowed = policies(admin).allowedSsids;
        String ssid = config.SSID == null ? "" : config.SSID.replaceAll("^\"|\"$", "");
        return allowed.isEmpty() || allowed.contains(ssid);
    }

    // Device id and password state

    @Override
    public String getEASDeviceId() {
        return easDeviceId;
    }

    @Override
    public void setActivePasswordState(int passwordState, int userHandle) {
        passwordStates.put(userHandle, passwordState);
    }

    @Override
    public boolean isActivePasswordSufficientForUser(int userHandle) {
        Integer state = passwordStates.get(userHandle);
        return state != null && state >= requiredPasswordState;
    }
}
