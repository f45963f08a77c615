package com.velnenor.enterprise.admin;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velnenor.enterprise.apninfo.ApnInfo;
import com.velnenor.packetfilter.PacketFilterRuleBase;

/**
 * Binder interface of the "somc_device_policy" system service, called by SomcDevicePolicyManager.
 */
interface ISomcDevicePolicyManager {
    void setUserRestriction(in ComponentName admin, String key, boolean enabled, in Bundle config);
    boolean hasUserRestrictionByAdmin(in ComponentName who, String key, int userId);
    boolean hasUserRestriction(String key);
    void releasePolicies(in ComponentName admin, int userId);

    void wipeExternalSdCard(in ComponentName admin);
    int setSdcardEncryption(in ComponentName admin, boolean request, int userId);
    boolean getSdcardEncryption(in ComponentName admin, int userId);
    int getSdcardEncryptionStatus(int userHandle);
    int getStorageEncryptionStatusIgnoreScreenlock(int userHandle);

    long getMobileDataUsage(long startTime, long endTime, int userId);
    void setDateTime(long timeMillis, String timezoneOffset);
    void setMobileDataStatus(boolean enabled);

    void addVpnConfiguration(in ComponentName admin, int vpnType, String name,
            String serverAddress, boolean encryption, String l2tpSecret, String ipsecIdentifier,
            String ipsecPreSharedKey, String ipsecUserCertificateAlias,
            String ipsecCaCertificateAlias, String ipsecServerCertificateAlias,
            String searchDomains, String dnsServers, String forwardingRoutes, String username,
            String password);
    boolean removeVpnConfiguration(in ComponentName admin, String name);
    List<String> getVpnConfigurationNames();

    void addEasAccount(in ComponentName admin, String displayName, String emailAddress,
            String username, String password, String domain, String serverAddress, int port,
            String security, boolean trustAllCerts, String smimeCertificateAlias,
            String clientCertificateAlias, boolean emailSyncEnabled, boolean contactSyncEnabled,
            boolean calendarSyncEnabled, int userId);
    void addEmailAccount(in ComponentName admin, String displayName, String emailAddress,
            String password, String protocol, String inboundLogin, String inboundServer,
            int inboundPort, String inboundSecurity, String outboundLogin, String outboundServer,
            int outboundPort, String outboundSecurity, boolean trustAllCerts,
            String certificateAlias, int userId);
    void removeEmailAccount(in ComponentName admin, String emailAddress, int userId);

    int installCertFromDer(in ComponentName admin, in byte[] certificate, int type,
            boolean silent, in byte[] certPath, int userId);
    int installCertFromPkcs12(in ComponentName admin, in byte[] bundle, String alias,
            String password, int type, boolean silent, in byte[] certPath, int userId);
    String[] listCertificates(int uid, int type, int userId);
    boolean removeCertificate(in ComponentName admin, int uid, int type, String alias,
            int userId);

    void addApplicationsToList(in ComponentName admin, in String[] packageNames, int listType,
            int userId);
    void removeApplicationsFromList(in ComponentName admin, in String[] packageNames,
            int listType, int userId);
    void removeAllApplicationsFromList(in ComponentName admin, int listType, int userId);
    boolean isApplicationDisabled(in ComponentName admin, String packageName, int userId);
    boolean isApplicationListed(in ComponentName admin, String packageName, int listType,
            int userId);
    boolean isInstallationRestricted(String packageName, int userId);
    boolean isUninstallationRestricted(String packageName, int userId);

    int getDeviceRootingStatus(in ComponentName admin, int userId);
    int getUncontrolledRootingStatus(in ComponentName admin, int userId);

    boolean isRecoveryPasswordSaved(in ComponentName admin, int userId);
    void saveRecoveryPassword(in ComponentName admin, String pw, int userId);
    void reportSuccessfulRecoveryPasswordAttempt(int userId);

    int addApn(in ComponentName who, in ApnInfo info);
    boolean activateApn(in ComponentName who, int id, boolean isFixed);
    boolean removeApn(in ComponentName who, int id);
    int startGetAllApnInfoSession();
    ApnInfo[] getApnInfo(int offset, int count);
    void closeAllApnSession();
    int getActiveApn();

    boolean reboot();
    boolean shutdown();

    void lockTopActivity(in ComponentName admin, String packageName, int userId);
    Map getLockTopActivityStatus(in ComponentName admin, int userId);

    void setLocationSettingFixedOn(in ComponentName admin, boolean setOn, IBinder callback,
            int userId);

    int startInstallationSession(in ComponentName admin, in byte[] certPath, IBinder callback,
            long size);
    void pushInstallationData(in ComponentName admin, int sessionId, in byte[] data, int size);
    void commitInstallation(in ComponentName admin, int sessionId);
    int uninstallPackage(in ComponentName admin, boolean onlyCurrentUser, String packageName,
            boolean keepUserData, IBinder callback, in byte[] certPath);

    void setRoamingLimitSimIccId(in ComponentName admin, String iccId);
    String getRoamingLimitSimIccId(in ComponentName admin);
    int setRoamingDataLimit(in ComponentName admin, long limit, long resetTimeMillis);
    void unsetRoamingDataLimit(in ComponentName admin);
    boolean isRoamingDataLimitSet(in ComponentName admin);
    long getRoamingDataLimit(in ComponentName admin);
    long getRoamingDataLimitCycleDuration(in ComponentName admin);
    long getRoamingDataLimitCycleStart(in ComponentName admin);
    long getRoamingDataUsageFromCycleStart(in ComponentName admin);
    boolean isRoamingDataLimitReached(int subId);
    boolean isRoamingDataRestrictedForSubscription(int subId);
    int setRoamingCallLimit(in ComponentName admin, long limit, long resetTimeMillis);
    int unsetRoamingCallLimit(in ComponentName admin);
    long getRoamingCallLimit(in ComponentName admin);
    boolean isRoamingCallLimitSet(in ComponentName admin);
    long getRoamingCallLimitCycleStart(in ComponentName admin);
    long getRoamingCallLimitCycleDuration(in ComponentName admin);
    long getRoamingCallUsageFromCycleStart(in ComponentName admin);
    boolean isRoamingCallLimitReached();

    long enableRemoteControl(in ComponentName admin);
    void disableRemoteControl();
    void injectMotionEvent(long sessionId, in MotionEvent event);
    void injectKeyEvent(long sessionId, in KeyEvent event);
    Bitmap getScreenshot(long sessionId);

    long addPacketFilterRulesToList(in ComponentName admin, in PacketFilterRuleBase[] rules,
            int list, int userId);
    long removeAllPacketFilterRulesFromList(in ComponentName admin, int userId);
    PacketFilterRuleBase[] getPacketFilterRules(in ComponentName admin, int listType,
            int userId);

    void configureSingleSignOn(in ComponentName admin, in Intent configureSingleSignOnIntent);
    void setOutgoingCallRestricted(in ComponentName admin, boolean block,
            in List<String> whitelist, int userId);
    boolean isOutgoingCallRestricted(in ComponentName admin, int userId);
    List<String> getContactsEditingRestrictionWhitelist(in ComponentName admin, int userId);

    boolean isOtpLockRemote(int userId);
    String getOtpMsg(int userId);
    String getOtpPhoneNumber(int userId);
    boolean isOtpLockActive(int userId);
    boolean lockNowOtp(in ComponentName admin, String plainPassword, String msg,
            String inputPhoneNumber);
    boolean unlockNowOtp(in ComponentName admin, String inputPassword);

    byte[] getAttestData(in ComponentName admin, in byte[] nonce, int userId);

    void setAllowedWifiSsid(in ComponentName admin, in List<String> ssidList);
    List<String> getAllowedWifiSsid(in ComponentName admin);
    boolean isAllowedWifi(in ComponentName admin, in WifiConfiguration config, int netId);

    String getEASDeviceId();
    void setActivePasswordState(int passwordState, int userHandle);
    boolean isActivePasswordSufficientForUser(int userHandle);
}
