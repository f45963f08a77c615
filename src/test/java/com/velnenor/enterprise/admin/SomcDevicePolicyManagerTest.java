/*
 * Exercises SomcDevicePolicyManager against a DevicePolicyServiceStandIn registered under
 * SOMC_DEVICE_POLICY_SERVICE through ShadowServiceManager. register installs a service and builds
 * a new manager with create, so a test that needs a customised or failing service replaces dpm
 * after setUp. Most tests drive the manager, then read the service object's public fields
 * (counters, maps, sample tables) to see what reached it. Others seed those fields to shape the
 * manager's answers. The last test swaps in a proxy whose every call throws RemoteException and
 * checks each method's fallback value or exception.
 */
package com.velnenor.enterprise.admin;

import static com.velnenor.enterprise.admin.SomcDevicePolicyManager.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.security.KeyStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velnenor.enterprise.apninfo.ApnInfo;
import com.velnenor.enterprise.installation.UninstallObserverBase;
import com.velnenor.packetfilter.PacketFilterRuleBase;
import com.velnenor.standin.DevicePolicyServiceStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SomcDevicePolicyManagerTest {
    /**
     * Two admins, used throughout to show that policies are recorded per admin: what ADMIN sets is
     * never visible through OTHER.
     */
    static final ComponentName ADMIN = new ComponentName("com.example.admin", ".Receiver");
    static final ComponentName OTHER = new ComponentName("com.example.other", ".Receiver");
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used as the roaming limit cycle
     * duration.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    private Context context;
    private DevicePolicyServiceStandIn service;
    private SomcDevicePolicyManager dpm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        service = new DevicePolicyServiceStandIn(context);
        dpm = register(service);
    }

    /**
     * Binds the given service first and only then calls create. create looks the service up when
     * called, as createGivesNullWithoutService shows, so the order matters.
     */
    static SomcDevicePolicyManager register(ISomcDevicePolicyManager service) {
        ShadowServiceManager.addBinderService(SOMC_DEVICE_POLICY_SERVICE,
                ISomcDevicePolicyManager.class, service);
        return SomcDevicePolicyManager.create(RuntimeEnvironment.getApplication(), null);
    }

    /** A service whose every call fails in transport. */
    static ISomcDevicePolicyManager failingService() {
        // Builds a dynamic proxy. asBinder answers with a new Binder so the manager can be
        // created, and every other method throws RemoteException("dead"), which drives each
        // manager method down its failure path.
        return (ISomcDevicePolicyManager) Proxy.newProxyInstance(
                ISomcDevicePolicyManager.class.getClassLoader(),
                new Class<?>[] { ISomcDevicePolicyManager.class }, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return new Binder();
                    }
                    throw new RemoteException("dead");
                });
    }

    static void assertThrowsRuntime(String message, Runnable call) {
        // Any RuntimeException subclass passes, but the message must match exactly.
        RuntimeException e = assertThrows(RuntimeException.class, call::run);
        assertEquals(message, e.getMessage());
    }

    @Test
    public void createGivesNullWithoutService() {
        assertNotNull(dpm);
        // Once the service is marked unavailable, create returns null instead of a manager.
        ShadowServiceManager.setServiceAvailability(SOMC_DEVICE_POLICY_SERVICE, false);
        assertNull(SomcDevicePolicyManager.create(context, null));
    }

    @Test
    public void userRestrictions() {
        // Configuration attached to the Bluetooth restriction; it is read back from the service at
        // 296 and must be passed again to clear that restriction.
        Bundle config = new Bundle();
        config.putString("profile", "a2dp");
        dpm.addUserRestriction(ADMIN, DISALLOW_WIFI);
        dpm.addUserRestriction(ADMIN, DISALLOW_BLUETOOTH_OTHER, config);
        dpm.addUserRestriction(OTHER, DISALLOW_NFC);

        assertTrue(dpm.hasUserRestriction(ADMIN, DISALLOW_WIFI));
        // User 0 sees ADMIN's restriction and user 10 does not, so restrictions are scoped by user
        // as well as by admin.
        assertTrue(dpm.hasUserRestriction(ADMIN, DISALLOW_WIFI, 0));
        assertFalse(dpm.hasUserRestriction(ADMIN, DISALLOW_WIFI, 10));
        assertFalse(dpm.hasUserRestriction(OTHER, DISALLOW_WIFI));
        // The overload without an admin asks whether any admin holds the restriction. It is true
        // for Wi-Fi via ADMIN, and false for tethering, which nobody set.
        assertTrue(dpm.hasUserRestriction(DISALLOW_WIFI));
        assertFalse(dpm.hasUserRestriction(DISALLOW_TETHERING));
        assertEquals("a2dp", service.getRestrictionConfig(ADMIN, 0, DISALLOW_BLUETOOTH_OTHER)
                .getString("profile"));

        dpm.clearUserRestriction(ADMIN, DISALLOW_WIFI);
        dpm.clearUserRestriction(ADMIN, DISALLOW_BLUETOOTH_OTHER, config);
        assertFalse(dpm.hasUserRestriction(DISALLOW_WIFI));
        assertFalse(dpm.hasUserRestriction(ADMIN, DISALLOW_BLUETOOTH_OTHER));

        dpm.addUserRestriction(ADMIN, DISALLOW_NFC);
        // releasePolicies drops everything ADMIN set, here NFC, while OTHER's NFC restriction
        // survives.
        dpm.releasePolicies(ADMIN);
        assertFalse(dpm.hasUserRestriction(ADMIN, DISALLOW_NFC));
        assertTrue(dpm.hasUserRestriction(OTHER, DISALLOW_NFC));
    }

    @Test
    public void sdCard() {
        dpm.wipeExternalSdCard(ADMIN);
        // sdCardWipes counts wipe requests that reached the service.
        assertEquals(1, service.sdCardWipes);

        assertEquals(SDCARD_ENCRYPTION_STATUS_INACTIVE, dpm.getSdcardEncryptionStatus());
        // setSdcardEncryption returns the resulting status rather than a boolean.
        assertEquals(SDCARD_ENCRYPTION_STATUS_ACTIVE, dpm.setSdcardEncryption(ADMIN, true));
        assertTrue(dpm.getSdcardEncryption(ADMIN));
        assertFalse(dpm.getSdcardEncryption(OTHER));
        assertEquals(SDCARD_ENCRYPTION_STATUS_ACTIVE, dpm.getSdcardEncryptionStatus());
        // User 10 still reads INACTIVE, so encryption state is per user. The IgnoreScreenlock
        // variants report the same values for both users.
        assertEquals(SDCARD_ENCRYPTION_STATUS_INACTIVE, dpm.getSdcardEncryptionStatus(10));
        assertEquals(SDCARD_ENCRYPTION_STATUS_ACTIVE,
                dpm.getStorageEncryptionStatusIgnoreScreenlock());
        assertEquals(SDCARD_ENCRYPTION_STATUS_INACTIVE,
                dpm.getStorageEncryptionStatusIgnoreScreenlock(10));

        // When the service reports no support, the status becomes UNSUPPORTED even though
        // encryption was turned on for the user.
        service.sdcardEncryptionSupported = false;
        assertEquals(SDCARD_ENCRYPTION_STATUS_UNSUPPORTED, dpm.getSdcardEncryptionStatus());
    }

    @Test
    public void dateTimeAndMobileData() {
        dpm.setDateTime(1_700_000_000_000L, "+01:00");
        dpm.setMobileDataStatus(false);
        assertEquals(1_700_000_000_000L, service.dateTimeMillis);
        assertEquals("+01:00", service.timezoneOffset);
        assertEquals(Boolean.FALSE, service.mobileDataEnabled);

        // Samples are keyed by time: 100→10, 200→20 and 300→40. Usage over 100 to 250 is 10 + 20 =
        // 30, because the sample at 300 lies past the end of the window.
        service.mobileDataSamples.put(100L, 10L);
        service.mobileDataSamples.put(200L, 20L);
        service.mobileDataSamples.put(300L, 40L);
        assertEquals(30, dpm.getMobileDataUsage(100, 250));
    }

    @Test
    public void vpnConfigurations() {
        // Only the name, server address and L2TP secret are given; every other optional argument
        // is null.
        dpm.addVpnConfiguration(ADMIN, 1, "office", "vpn.example.com", true, "secret", null, null,
                null, null, null, null, null, null, null, null);
        DevicePolicyServiceStandIn.VpnConfig config = service.vpnConfigurations.get("office");
        assertEquals("vpn.example.com", config.serverAddress());
        assertEquals("secret", config.l2tpSecret());
        // The IPsec identifier stays null, while the five optional strings below arrive as the
        // empty string rather than null.
        assertNull(config.ipsecIdentifier());
        for (String optional : Arrays.asList(config.searchDomains(), config.dnsServers(),
                config.forwardingRoutes(), config.username(), config.password())) {
            assertEquals("", optional);
        }
        assertEquals(Collections.singletonList("office"), dpm.getVpnConfigurationNames());

        // Removal reports true only when the name existed, so removing it a second time gives
        // false.
        assertTrue(dpm.removeVpnConfiguration(ADMIN, "office"));
        assertFalse(dpm.removeVpnConfiguration(ADMIN, "office"));
        assertTrue(dpm.getVpnConfigurationNames().isEmpty());
    }

    @Test
    public void vpnConfigurationNeedsNameAndServer() {
        // A null name, an empty name and an empty server are each rejected with
        // IllegalArgumentException. The check at 374 shows none of them reached the service.
        assertThrows(IllegalArgumentException.class, () -> dpm.addVpnConfiguration(ADMIN, 1,
                null, "vpn", false, null, null, null, null, null, null, null, null, null, null,
                null));
        assertThrows(IllegalArgumentException.class, () -> dpm.addVpnConfiguration(ADMIN, 1,
                "", "vpn", false, null, null, null, null, null, null, null, null, null, null,
                null));
        assertThrows(IllegalArgumentException.class, () -> dpm.addVpnConfiguration(ADMIN, 1,
                "office", "", false, null, null, null, null, null, null, null, null, null, null,
                null));
        assertTrue(service.vpnConfigurations.isEmpty());
    }

    @Test
    public void applicationLists() {
        // Loops over every list type from BLACK_LIST to UNINSTALLATION_WHITE_LIST, relying on
        // those constants being consecutive ints.
        for (int type = BLACK_LIST; type <= UNINSTALLATION_WHITE_LIST; type++) {
            dpm.addApplicationsToList(ADMIN, new String[] { "com.a", "com.b" }, type);
            // Adding com.a and com.b and then removing com.a leaves only com.b on each of ADMIN's
            // lists, and nothing on OTHER's.
            dpm.removeApplicationsFromList(ADMIN, new String[] { "com.a" }, type);
            assertFalse(dpm.isApplicationListed(ADMIN, "com.a", type));
            assertTrue(dpm.isApplicationListed(ADMIN, "com.b", type, 0));
            assertFalse(dpm.isApplicationListed(OTHER, "com.b", type));
        }
        // com.b is on every list: the blacklists win over the whitelists, which refuse others.
        assertTrue(dpm.isApplicationDisabled(ADMIN, "com.b"));
        // com.b sits on the installation blacklist, so installing it is restricted even though it
        // is also whitelisted.
        assertTrue(dpm.isInstallationRestricted("com.b", 0));
        // com.c is on no list, but a non-empty uninstallation whitelist that omits it restricts
        // its uninstallation.
        assertTrue(dpm.isUninstallationRestricted("com.c", 0));

        // Emptying the three blacklists leaves only the whitelists, which now decide alone.
        dpm.removeAllApplicationsFromList(ADMIN, BLACK_LIST);
        dpm.removeAllApplicationsFromList(ADMIN, INSTALLATION_BLACK_LIST);
        dpm.removeAllApplicationsFromList(ADMIN, UNINSTALLATION_BLACK_LIST);
        // com.b is on the whitelist, so it is no longer disabled; com.c is left out of a non-empty
        // whitelist and becomes disabled.
        assertFalse(dpm.isApplicationDisabled(ADMIN, "com.b", 0));
        assertTrue(dpm.isApplicationDisabled(ADMIN, "com.c", 0));
        assertFalse(dpm.isInstallationRestricted("com.b", 0));
        assertTrue(dpm.isInstallationRestricted("com.c", 0));
        assertFalse(dpm.isUninstallationRestricted("com.b", 0));
        // User 10 has no lists at all, so nothing is restricted for it.
        assertFalse(dpm.isInstallationRestricted("com.c", 10));

        // With WHITE_LIST emptied, com.c is enabled again, so an empty whitelist restricts
        // nothing.
        dpm.removeAllApplicationsFromList(ADMIN, WHITE_LIST);
        assertFalse(dpm.isApplicationDisabled(ADMIN, "com.c"));
    }

    @Test
    public void rootingStatus() {
        // Seeds raw values on the service; the manager must pass them through unchanged, so 3
        // comes back as 3.
        service.deviceRootingStatus = 3;
        service.uncontrolledRootingStatus = UNCONTROLLED_ROOTING_STATUS_ROOTED;
        assertEquals(3, dpm.getDeviceRootingStatus(ADMIN));
        assertEquals(UNCONTROLLED_ROOTING_STATUS_ROOTED, dpm.getUncontrolledRootingStatus(ADMIN));
    }

    @Test
    public void recoveryPassword() {
        assertFalse(dpm.isRecoveryPasswordSaved(ADMIN, 0));
        // The password is recorded for user 0 only, so user 10 still reports none saved.
        dpm.saveRecoveryPassword(ADMIN, "2468", 0);
        assertTrue(dpm.isRecoveryPasswordSaved(ADMIN, 0));
        assertFalse(dpm.isRecoveryPasswordSaved(ADMIN, 10));
        dpm.reportSuccessfulRecoveryPasswordAttempt(0);
        // Reporting a successful attempt records the user id on the service.
        assertEquals(Collections.singleton(0), service.recoveryPasswordUsers);
    }

    @Test
    public void apnsArePagedByHundred() {
        List<int[]> pages = new ArrayList<int[]>();
        int[] closed = { 0 };
        // Subclass that logs each (offset, count) page request and counts closeAllApnSession calls
        // before delegating to the base behaviour.
        dpm = register(new DevicePolicyServiceStandIn(context) {
            @Override
            public ApnInfo[] getApnInfo(int offset, int count) {
                pages.add(new int[] { offset, count });
                return super.getApnInfo(offset, count);
            }

            @Override
            public void closeAllApnSession() {
                closed[0]++;
                super.closeAllApnSession();
            }
        });
        // -1 means no APN is active.
        assertEquals(-1, dpm.getActiveApn());
        ApnInfo info = new ApnInfo();
        for (int i = 0; i < 250; i++) {
            info.setName("apn" + i);
            // Ids are handed out from 1 and rise by one per add, so the 250th APN gets id 250.
            assertEquals(i + 1, dpm.addApn(ADMIN, info));
        }
        assertTrue(dpm.activateApn(ADMIN, 7, true));
        // Unknown id 999 fails to activate and leaves 7 as the active APN.
        assertFalse(dpm.activateApn(ADMIN, 999, false));
        assertEquals(7, dpm.getActiveApn());

        List<ApnInfo> apns = dpm.getApnList();
        assertEquals(250, apns.size());
        assertEquals("apn249", apns.get(249).getName());
        assertEquals(250, apns.get(249).getId());
        // getApnList fetched 250 entries in pages of 100: (0, 100), (100, 100), (200, 50). The
        // last request asks only for the 50 that remain.
        assertArrayEquals(new int[] { 0, 100, 100, 100, 200, 50 },
                pages.stream().flatMapToInt(Arrays::stream).toArray());
        // The APN session is closed exactly once, after all pages have been read.
        assertEquals(1, closed[0]);

        // Removing the active APN also clears the active selection, so getActiveApn is back to -1.
        // A second removal of the same id fails.
        assertTrue(dpm.removeApn(ADMIN, 7));
        assertFalse(dpm.removeApn(ADMIN, 7));
        assertEquals(-1, dpm.getActiveApn());
        assertEquals(249, dpm.getApnList().size());
    }

    @Test
    public void rebootAndShutdown() {
        assertTrue(dpm.reboot());
        assertTrue(dpm.shutdown());
        // Each call reached the service exactly once, and both returned true.
        assertEquals(1, service.reboots);
        assertEquals(1, service.shutdowns);
    }

    @Test
    public void lockTopActivity() {
        assertTrue(dpm.getLockTopActivityStatus(ADMIN).isEmpty());
        dpm.lockTopActivity(ADMIN, "com.example.kiosk");
        Map<String, Integer> status = dpm.getLockTopActivityStatus(ADMIN);
        // A freshly locked package reports LOCK_TOP_ACTIVITY_REQUESTED, keyed by package name.
        assertEquals(Collections.singletonMap("com.example.kiosk", LOCK_TOP_ACTIVITY_REQUESTED),
                status);
    }

    @Test
    public void roamingLimits() {
        dpm.setRoamingLimitSimIccId(ADMIN, "8946000001");
        assertEquals("8946000001", dpm.getRoamingLimitSimIccId(ADMIN));
        // Subscription 1 carries the ICCID set as the roaming limit SIM, and subscription 2 does
        // not. This decides which subscription the data limit restricts at 503.
        service.subscriptionIccIds.put(1, "8946000001");
        service.subscriptionIccIds.put(2, "8946000002");

        assertFalse(dpm.isRoamingDataLimitSet(ADMIN));
        // Brackets the set call with the clock to prove that the cycle start is taken as the
        // current time.
        long before = System.currentTimeMillis();
        assertEquals(ROAMING_DATA_LIMIT_SUCCESS, dpm.setRoamingDataLimit(ADMIN, 1000, DAY));
        assertTrue(dpm.isRoamingDataLimitSet(ADMIN));
        assertEquals(1000, dpm.getRoamingDataLimit(ADMIN));
        assertEquals(DAY, dpm.getRoamingDataLimitCycleDuration(ADMIN));
        long start = dpm.getRoamingDataLimitCycleStart(ADMIN);
        assertTrue(start >= before && start <= System.currentTimeMillis());

        // The sample at start − 1 (5000) falls before the cycle and is ignored, so usage is just
        // 600, below the 1000 limit.
        service.roamingDataSamples.put(start - 1, 5000L);
        service.roamingDataSamples.put(start, 600L);
        assertEquals(600, dpm.getRoamingDataUsageFromCycleStart(ADMIN));
        assertFalse(dpm.isRoamingDataLimitReached(1));
        // Adding 400 brings usage to exactly 1000, so the limit counts as reached when usage
        // equals it.
        service.roamingDataSamples.put(start + 1, 400L);
        assertTrue(dpm.isRoamingDataLimitReached(1));
        assertTrue(dpm.isRoamingDataRestrictedForSubscription(1));
        assertFalse(dpm.isRoamingDataRestrictedForSubscription(2));
        // After unsetting, the limit no longer counts as reached, although the recorded usage is
        // still 1000.
        dpm.unsetRoamingDataLimit(ADMIN);
        assertFalse(dpm.isRoamingDataLimitSet(ADMIN));
        assertFalse(dpm.isRoamingDataLimitReached(1));

        assertEquals(ROAMING_CALL_LIMIT_SUCCESS, dpm.setRoamingCallLimit(ADMIN, 60_000, DAY));
        assertTrue(dpm.isRoamingCallLimitSet(ADMIN));
        assertEquals(60_000, dpm.getRoamingCallLimit(ADMIN));
        assertEquals(DAY, dpm.getRoamingCallLimitCycleDuration(ADMIN));
        start = dpm.getRoamingCallLimitCycleStart(ADMIN);
        // Call usage mirrors data: 59,000 is under the 60,000 limit, and the further 1,000 at 517
        // makes 60,000, which reaches it.
        service.roamingCallSamples.put(start, 59_000L);
        assertEquals(59_000, dpm.getRoamingCallUsageFromCycleStart(ADMIN));
        assertFalse(dpm.isRoamingCallLimitReached());
        service.roamingCallSamples.put(start + 1, 1_000L);
        assertTrue(dpm.isRoamingCallLimitReached());
        // Unsetting the call limit returns a status code, and the reached check turns false
        // afterwards.
        assertEquals(ROAMING_CALL_LIMIT_SUCCESS, dpm.unsetRoamingCallLimit(ADMIN));
        assertFalse(dpm.isRoamingCallLimitReached());
    }

    @Test
    public void remoteControl() {
        // Events and screenshots must carry this session id; the touch sent with session + 1 is
        // dropped, so only two of the three events arrive.
        long session = dpm.enableRemoteControl(ADMIN);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        dpm.injectEvent(session, touch);
        dpm.injectEvent(session, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        dpm.injectEvent(session + 1, touch);
        assertEquals(2, service.injectedEvents.size());
        // The injected touch keeps its coordinates: y = 20 arrives unchanged, and the key event
        // keeps KEYCODE_HOME.
        assertEquals(20f, ((MotionEvent) service.injectedEvents.get(0)).getY(), 0f);
        assertEquals(KeyEvent.KEYCODE_HOME,
                ((KeyEvent) service.injectedEvents.get(1)).getKeyCode());

        Bitmap screenshot = dpm.getScreenshot(session);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screenshot spans the display width; a wrong session id gives null instead of an
        // image.
        assertEquals(metrics.widthPixels, screenshot.getWidth());
        assertNull(dpm.getScreenshot(session + 1));

        dpm.disableRemoteControl();
        // Once remote control is disabled, even the original session id gets no screenshot.
        assertNull(dpm.getScreenshot(session));
    }

    @Test
    public void packetFilter() {
        // Adding rules returns 0 when it succeeds. The blacklist rule names a package and a URL,
        // and the whitelist rule only a package.
        assertEquals(0, dpm.addPacketFilterRulesToList(ADMIN, new PacketFilterRuleBase[] {
                new PacketFilterRuleBase("com.example.browser", "ads.example.com") }, BLACK_LIST));
        dpm.addPacketFilterRulesToList(ADMIN, new PacketFilterRuleBase[] {
                new PacketFilterRuleBase("com.example.mail") }, WHITE_LIST);
        PacketFilterRuleBase[] black = dpm.getPacketFilterRules(ADMIN, BLACK_LIST);
        assertEquals(1, black.length);
        assertEquals("ads.example.com", black[0].mURL);
        assertEquals("com.example.mail", dpm.getPacketFilterRules(ADMIN, WHITE_LIST)[0]
                .mPackageName);

        // Removing all rules empties both the blacklist and the whitelist for ADMIN and returns 0.
        assertEquals(0, dpm.removeAllPacketFilterRulesFromList(ADMIN));
        assertEquals(0, dpm.getPacketFilterRules(ADMIN, BLACK_LIST).length);
        assertEquals(0, dpm.getPacketFilterRules(ADMIN, WHITE_LIST).length);
    }

    @Test
    public void singleSignOnCallsAndContacts() {
        Intent sso = new Intent("com.example.SSO");
        dpm.configureSingleSignOn(ADMIN, sso);
        // assertSame requires the very Intent instance passed in to reach the service.
        assertSame(sso, service.singleSignOnIntent);

        assertFalse(dpm.isOutgoingCallRestricted(ADMIN));
        // Enabling the restriction stores its whitelist, which the service holds per admin and
        // user and returns for user 0.
        dpm.setOutgoingCallRestricted(ADMIN, true, Collections.singletonList("com.example.dialer"));
        assertTrue(dpm.isOutgoingCallRestricted(ADMIN));
        assertEquals(Collections.singletonList("com.example.dialer"),
                service.getOutgoingCallWhitelist(ADMIN, 0));

        // Seeded directly on the service and read back through the manager.
        service.contactsEditingWhitelist = Collections.singletonList("com.example.crm");
        assertEquals(Collections.singletonList("com.example.crm"),
                dpm.getContactsEditingRestrictionWhitelist(ADMIN));
    }

    @Test
    public void otpLock() {
        // An empty one-time password is refused: the call returns false and no lock becomes
        // active.
        assertFalse(dpm.lockNowOtp(ADMIN, "", "Call IT", "555"));
        assertFalse(dpm.isOtpLockActive());
        assertTrue(dpm.lockNowOtp(ADMIN, "1234", "Call IT", "555"));
        assertTrue(dpm.isOtpLockActive());
        // The lock applies to user 0 only. It is flagged as remote, and it keeps the message and
        // phone number given when locking.
        assertTrue(dpm.isOtpLockActive(0));
        assertFalse(dpm.isOtpLockActive(10));
        assertTrue(dpm.isOtpLockRemote());
        assertEquals("Call IT", dpm.getOtpMsg());
        assertEquals("555", dpm.getOtpPhoneNumber());

        // A wrong code leaves the lock active; the right one releases it and clears the stored
        // message.
        assertFalse(dpm.unlockNowOtp(ADMIN, "4321"));
        assertTrue(dpm.isOtpLockActive());
        assertTrue(dpm.unlockNowOtp(ADMIN, "1234"));
        assertFalse(dpm.isOtpLockActive());
        assertNull(dpm.getOtpMsg());
    }

    @Test
    public void attestDataDependsOnNonce() {
        // With a fixed key, the same nonce yields identical bytes and a different nonce yields
        // different ones.
        service.attestationKey = new byte[] { 1, 2, 3, 4 };
        byte[] first = dpm.getAttestData(ADMIN, new byte[] { 7 });
        assertArrayEquals(first, dpm.getAttestData(ADMIN, new byte[] { 7 }));
        assertFalse(Arrays.equals(first, dpm.getAttestData(ADMIN, new byte[] { 8 })));
    }

    @Test
    public void allowedWifi() {
        WifiConfiguration corp = new WifiConfiguration();
        // SSIDs are set in the quoted form WifiConfiguration uses, while the allowed list holds
        // the bare name "Corp". The test expects the two to match.
        corp.SSID = "\"Corp\"";
        WifiConfiguration cafe = new WifiConfiguration();
        cafe.SSID = "\"Cafe\"";
        // Before any allowed list is set, every network is allowed.
        assertTrue(dpm.isAllowedWifi(ADMIN, cafe, 1));

        dpm.setAllowedWifiSsid(ADMIN, Collections.singletonList("Corp"));
        assertEquals(Collections.singletonList("Corp"), dpm.getAllowedWifiSsid(ADMIN));
        assertTrue(dpm.isAllowedWifi(ADMIN, corp, 0));
        assertFalse(dpm.isAllowedWifi(ADMIN, cafe, 1));
    }

    @Test
    public void deviceIdCertificatesAndPasswordState() {
        service.easDeviceId = "EAS0042";
        assertEquals("EAS0042", dpm.getEASDeviceId());

        // A KeyStore entry named with the CACERT_ prefix is listed under its alias, "corp-root",
        // as a CA certificate.
        KeyStore.getInstance().put("CACERT_corp-root", new byte[] { 1 });
        assertArrayEquals(new String[] { "corp-root" },
                dpm.listCertificates(-1, DevicePolicyServiceStandIn.CERT_TYPE_CA));
        // Removal succeeds once; the second call finds nothing and returns false, and the listing
        // is then empty.
        assertTrue(dpm.removeCertificate(ADMIN, -1, DevicePolicyServiceStandIn.CERT_TYPE_CA,
                "corp-root"));
        assertFalse(dpm.removeCertificate(ADMIN, -1, DevicePolicyServiceStandIn.CERT_TYPE_CA,
                "corp-root"));
        assertEquals(0, dpm.listCertificates(-1, DevicePolicyServiceStandIn.CERT_TYPE_CA).length);

        // The password state counts as sufficient for user 0 only after setActivePasswordState(2,
        // 0). User 10 is unaffected, and setting 0 turns it back to insufficient.
        assertFalse(dpm.isActivePasswordSufficientForUser(0));
        dpm.setActivePasswordState(2, 0);
        assertTrue(dpm.isActivePasswordSufficientForUser(0));
        assertFalse(dpm.isActivePasswordSufficientForUser(10));
        dpm.setActivePasswordState(0, 0);
        assertFalse(dpm.isActivePasswordSufficientForUser(0));
    }

    @Test
    public void answersOfFailingService() {
        // Rebuilds the manager on the proxy, so every service call below fails in transport.
        dpm = register(failingService());
        // Boolean queries fall back to false. getScreenshot, getLockTopActivityStatus and
        // getVpnConfigurationNames yield null, while the Wi-Fi and contacts lists yield empty
        // lists.
        assertFalse(dpm.hasUserRestriction(ADMIN, DISALLOW_WIFI));
        assertFalse(dpm.isApplicationDisabled(ADMIN, "com.a"));
        assertNull(dpm.getScreenshot(1));
        assertNull(dpm.getLockTopActivityStatus(ADMIN));
        assertNull(dpm.getVpnConfigurationNames());
        assertTrue(dpm.getAllowedWifiSsid(ADMIN).isEmpty());
        assertTrue(dpm.getContactsEditingRestrictionWhitelist(ADMIN).isEmpty());
        // Calls that return codes fall back to named error values: UNSUPPORTED,
        // DATA_USAGE_UNAVAILABLE, ROOTING_STATUS_ERROR and INSTALL_PACKAGE_INTERNAL_FAILURE.
        assertEquals(SDCARD_ENCRYPTION_STATUS_UNSUPPORTED, dpm.setSdcardEncryption(ADMIN, true));
        assertEquals(SDCARD_ENCRYPTION_STATUS_UNSUPPORTED, dpm.getSdcardEncryptionStatus());
        assertEquals(DATA_USAGE_UNAVAILABLE, dpm.getMobileDataUsage(0, 1));
        assertEquals(ROOTING_STATUS_ERROR, dpm.getDeviceRootingStatus(ADMIN));
        assertEquals(INSTALL_PACKAGE_INTERNAL_FAILURE, dpm.uninstallPackage(ADMIN, true, "com.a",
                false, new UninstallObserverBase() {
                    @Override
                    public void onUninstallResult(int result) {
                    }
                }));
        // reboot and getApnList instead throw a RuntimeException with "Internal service is
        // unavailable.", and packet filter removal throws one with "Remote Exception.".
        assertThrowsRuntime("Internal service is unavailable.", dpm::reboot);
        assertThrowsRuntime("Internal service is unavailable.", dpm::getApnList);
        assertThrowsRuntime("Remote Exception.", () -> dpm.removeAllPacketFilterRulesFromList(
                ADMIN));
    }
}
