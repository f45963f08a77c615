/*
 * Declares numeric identifiers for a set of extra device-admin policies and publishes them in two
 * forms. appendPolicies turns every identifier into a DeviceAdminInfo.PolicyInfo that pairs it
 * with a tag string and with label and description string resources, then adds each one to a list
 * the caller supplies. getUserRestrictions separately scans the UserRestriction catalogue, keeps
 * the entries whose isSomcUserRestriction check passes and returns their keys. The class holds no
 * state, so the two static methods can be called in any order and any number of times. Each call
 * builds its output anew from the constants and the catalogue.
 */
package com.velnenor.enterprise.admin;

import android.app.admin.DeviceAdminInfo.PolicyInfo;

import com.android.internal.R;

import java.util.ArrayList;

/**
 * This class is used to keep track of the Admin and User restriction policies.
 *
 * @hide
 */
public class SomcPolicyRegister {

    /**
     * Policy identifiers run from 64, this one, up to 113. They are compile-time constants, so
     * Java copies their values into every class that reads them, and changing a number means
     * rebuilding those callers too. The sequence has gaps: no constant here takes the value 75 or
     * 78. appendPolicies registers each declared identifier exactly once, so a new constant added
     * here stays unregistered until a matching list.add is written.
     */
    public static final int USES_POLICY_ENCRYPTED_SDCARD = 64;

    public static final int USES_POLICY_DISABLE_SYSTEM_UI = 65;

    public static final int USES_POLICY_CONFIGURE_SINGLE_SIGN_ON = 66;

    public static final int USES_POLICY_RESTRICT_CHANGE_HOME_APP = 67;

    public static final int USES_POLICY_DISABLE_VOLUME_BUTTONS = 68;

    public static final int USES_POLICY_ALLOWED_WIFI_SSID = 69;

    public static final int USES_POLICY_DISABLE_FACTORY_RESET = 70;

    public static final int USES_POLICY_DISABLE_MOUNTING_EXTERNAL_STORAGE = 71;

    public static final int USES_POLICY_DISABLE_WIFI = 72;

    public static final int USES_POLICY_BLUETOOTH_PERMISSIONS = 73;

    public static final int USES_POLICY_DISABLE_TETHERING = 74;

    /**
     * The value 75 is skipped between the tethering identifier and this one. Nothing in this class
     * ever produces a PolicyInfo with that number.
     */
    public static final int USES_POLICY_PASSWORD_RECOVERY = 76;

    public static final int USES_POLICY_DISABLE_APPLICATION = 77;

    /**
     * The value 78 is skipped as well, so the identifiers jump from the application entry straight
     * to data roaming.
     */
    public static final int USES_POLICY_DISABLE_DATA_ROAMING = 79;

    public static final int USES_POLICY_DISABLE_ROAMING_AUTO_SYNC = 80;

    public static final int USES_POLICY_DISABLE_USB_DEBUG = 81;

    public static final int USES_POLICY_DISABLE_NON_MARKET_APPS = 82;

    public static final int USES_POLICY_DISABLE_LOCATION = 83;

    public static final int USES_POLICY_DISABLE_SCREENSHOT = 84;

    public static final int USES_POLICY_DISABLE_USB_MASS_STORAGE = 85;

    public static final int USES_POLICY_DISABLE_TEXT_MESSAGING = 86;

    public static final int USES_POLICY_LIMIT_ROAMING_DATA = 87;

    public static final int USES_POLICY_DISABLE_POP_IMAP_EMAIL = 88;

    public static final int USES_POLICY_DISABLE_CONSUMER_EMAIL = 89;

    public static final int USES_POLICY_PACKET_FILTER = 90;

    public static final int USES_POLICY_DISABLE_DEACTIVATION = 91;

    public static final int USES_POLICY_DISABLE_SAFE_MODE = 92;

    public static final int USES_POLICY_INSTALL_UNINSTALL_APPLICATION = 93;

    public static final int USES_POLICY_DISABLE_ADD_USER = 94;

    public static final int USES_POLICY_DISABLE_NFC = 95;

    public static final int USES_POLICY_DISABLE_MOBILE_DATA = 96;

    public static final int USES_POLICY_DISABLE_SETTINGS = 97;

    public static final int USES_POLICY_DISABLE_AUDIO_RECORDING = 98;

    public static final int USES_POLICY_DISABLE_VOICE_ROAMING = 99;

    public static final int USES_POLICY_DISABLE_AUTO_SYNC_DATA = 100;

    public static final int USES_POLICY_DISABLE_REBOOT_AND_SHUTDOWN = 101;

    public static final int USES_POLICY_DISABLE_OSV_EXECUTION = 102;

    public static final int USES_POLICY_AUTO_BOOT_MODE = 103;

    public static final int USES_POLICY_DISABLE_MOCK_LOCATION = 104;

    public static final int USES_POLICY_DISABLE_CLIPBOARD = 105;

    public static final int USES_POLICY_LOCK_WALLPAPER = 106;

    public static final int USES_POLICY_FIX_APN = 107;

    public static final int USES_POLICY_RESTRICT_OUTGOING_CALL = 108;

    public static final int USES_POLICY_REMOTE_CONTROL = 109;

    public static final int USES_POLICY_LOCATION_SETTING_FIXED_ON = 110;

    public static final int USES_POLICY_DISABLE_SCREEN_SLEEP = 111;

    public static final int USES_POLICY_LOCK_TOP_ACTIVITY = 112;

    /**
     * This is the highest identifier here. appendPolicies adds it part way through its list rather
     * than last, because entries are appended in a fixed hand-written order, not in numeric order.
     */
    public static final int USES_POLICY_LIMIT_ROAMING_CALL = 113;

    /**
     * This method is used to get the User Restrictions of Policies supported.
     * @return String[] User Restrictions list
     */
    public static String[] getUserRestrictions() {
        // The keys are gathered in a growable list first, because the number of matching
        // restrictions is known only after the whole catalogue has been scanned.
        ArrayList<String> somcRestrictionKeys = new ArrayList<String>();
        // The order of the catalogue carries straight through to the returned array, since
        // matching keys are appended in the order they are met.
        for (UserRestriction userRestriction : UserRestriction.getUserRestrictionsList()) {
            // Only entries whose isSomcUserRestriction check returns true are kept, and every
            // other entry is passed over. If none match, the method returns an empty array rather
            // than null.
            if (userRestriction.isSomcUserRestriction()) {
                somcRestrictionKeys.add(userRestriction.getKey());
            }
        }
        // Passing an array already sized to the list makes toArray fill that array and return it.
        // For example, three matching restrictions give a String[3] holding their keys in
        // catalogue order.
        return somcRestrictionKeys.toArray(new String[somcRestrictionKeys.size()]);
    }

    /**
     * This method is used to append policies.
     * @param list The PolicyInfo list to append to
     */
    public static void appendPolicies(ArrayList<PolicyInfo> list) {

        // Entries go onto the end of the given list, and nothing checks what the list already
        // holds. Calling this twice, or passing a list that already carries one of these
        // identifiers, leaves duplicates. A null list throws NullPointerException at this first
        // add, before anything has been appended. Each PolicyInfo receives, in order, the
        // identifier, its tag string, the label resource and the description resource.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_SYSTEM_UI,
                "disable-system-ui", R.string.policylab_disableSystemUI,
                R.string.policydesc_disableSystemUI));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_RESTRICT_CHANGE_HOME_APP,
                "restrict-change-home-app", R.string.policylab_restrictchangehomeapp,
                R.string.policydesc_restrictchangehomeapp));

        // This tag drops the "disable-" prefix that the constant name carries. Tags are separate
        // literal strings, not derived from the constant names, so renaming a constant never
        // changes its tag.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_MOUNTING_EXTERNAL_STORAGE,
                "mounting-external-storage", R.string.policylab_disableMountingExternalStorage,
                R.string.policydesc_disableMountingExternalStorage));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_WIFI, "disable-wifi",
                R.string.policylab_disableWifi, R.string.policydesc_disableWifi));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_BLUETOOTH_PERMISSIONS,
                "bluetooth-permissions", R.string.policylab_bluetooth,
                R.string.policydesc_bluetooth));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_TETHERING, "disable-tethering",
                R.string.policylab_tethering, R.string.policydesc_tethering));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_DATA_ROAMING,
                "disable-data-roaming", R.string.policylab_disableDataRoaming,
                R.string.policydesc_disableDataRoaming));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_ROAMING_AUTO_SYNC,
                "disable-roaming-auto-sync", R.string.policylab_disableRoamingAutoSync,
                R.string.policydesc_disableRoamingAutoSync));
        // This call spreads its tag and resource arguments over two lines, but like every other
        // entry it still passes exactly four values in the same order.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_USB_DEBUG,
                "disable-usb-debugging",
                R.string.policylab_disableUsbDebugging, R.string.policydesc_disableUsbDebugging));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_SCREENSHOT,
                "disable-screenshot", R.string.policylab_disableScreenshot,
                R.string.policydesc_disableScreenshot));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_NON_MARKET_APPS,
                "disable-non-market-apps", R.string.policylab_disableNonMarketApps,
                R.string.policydesc_disableNonMarketApps));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_USB_MASS_STORAGE,
                "disable-usb-mass-storage", R.string.policylab_disableUsbMassStorage,
                R.string.policydesc_disableUsbMassStorage));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_LOCATION,
                "disable-location", R.string.policylab_disableLocation,
                R.string.policydesc_disableLocation));

        // The label and description resources for this entry are named only for "application",
        // while the tag and the identifier speak of disabling one. All four are passed through
        // unchanged.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_APPLICATION,
                "disable-application", R.string.policylab_application,
                R.string.policydesc_application));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_TEXT_MESSAGING,
                "disable-text-messaging", R.string.policylab_disableTextMessaging,
                R.string.policydesc_disableTextMessaging));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_POP_IMAP_EMAIL,
                "disable-pop-imap-email", R.string.policylab_disablePopImapEmail,
                R.string.policydesc_disablePopImapEmail));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_CONSUMER_EMAIL,
                "disable-consumer-email",
                R.string.policylab_disableConsumerEmail, R.string.policydesc_disableConsumerEmail));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_DEACTIVATION,
                "disable-deactivation", R.string.policylab_disableDeactivation,
                R.string.policydesc_disableDeactivation));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_OSV_EXECUTION,
                "disable-osv-execution", R.string.policylab_disableOsvExecution,
                R.string.policydesc_disableOsvExecution));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_SAFE_MODE,
                "disable-safe-mode", R.string.policylab_disablesafemode,
                R.string.policydesc_disablesafemode));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_PASSWORD_RECOVERY,
                "password-recovery", R.string.policylab_passwordRecovery,
                R.string.policydesc_passwordRecovery));

        // The identifier is named for adding users in general, but the tag and both resources name
        // a guest user. Whatever reads this entry sees the guest-user wording.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_ADD_USER,
                "disable-adding-guest-user", R.string.policylab_disableAddingGuestUser,
                R.string.policydesc_disableAddingGuestUser));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_REMOTE_CONTROL,
                "remote-control", R.string.policylab_remote_control,
                R.string.policydesc_remote_control));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_LIMIT_ROAMING_DATA,
                "limit-roaming-data", R.string.policylab_limitRoamingData,
                R.string.policydesc_limitRoamingData));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_LIMIT_ROAMING_CALL,
                "limit-roaming-call", R.string.policylab_limitRoamingCall,
                R.string.policydesc_limitRoamingCall));

        // The label and description resource names here use underscores, unlike most entries. Each
        // resource id must exist in the internal string table for this class to compile.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_INSTALL_UNINSTALL_APPLICATION,
                "install-uninstall-application",
                R.string.policylab_install_uninstall_application,
                R.string.policydesc_install_uninstall_application));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_CONFIGURE_SINGLE_SIGN_ON,
                "configure-single-sign-on",
                R.string.policylab_configureSingleSignOn,
                R.string.policydesc_configureSingleSignOn));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_RESTRICT_OUTGOING_CALL,
                "restrict-outgoing-call", R.string.policylab_restrictOutgoingCall,
                R.string.policydesc_restrictOutgoingCall));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_PACKET_FILTER,
                "packet-filter", R.string.policylab_packet_filter,
                R.string.policydesc_packet_filter));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_VOLUME_BUTTONS,
                "disable-volume-buttons", R.string.policylab_disableVolumeKey,
                R.string.policydesc_disableVolumeKey));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_FACTORY_RESET,
                "disable-factory-reset", R.string.policylab_disable_factory_reset,
                R.string.policydesc_disable_factory_reset));
        // The identifier is named for allowed Wi-Fi SSIDs, while the tag reads
        // "restrict-wifi-networks". The label and description resources follow the constant name,
        // not the tag.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_ALLOWED_WIFI_SSID,
                "restrict-wifi-networks", R.string.policylab_allowedWifiSsid,
                R.string.policydesc_allowedWifiSsid));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_REBOOT_AND_SHUTDOWN,
                "disable-reboot-and-shutdown", R.string.policylab_disableRebootAndShutdown,
                R.string.policydesc_disableRebootAndShutdown));

        // Entries from here on are appended in no particular numeric order; this one, 103, comes
        // before 104, but 110 follows 107 and 99 follows 112.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_AUTO_BOOT_MODE,
                "auto-boot-mode", R.string.policylab_autoBootMode,
                R.string.policydesc_autoBootMode));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_MOCK_LOCATION,
                "disable-mock-location", R.string.policylab_disableMockLocation,
                R.string.policydesc_disableMockLocation));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_CLIPBOARD,
                "disable-clipboard", R.string.policylab_disableClipboard,
                R.string.policydesc_disableClipboard));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_LOCK_WALLPAPER,
                "lock-wallpaper", R.string.policylab_lockwallpaper,
                R.string.policydesc_lockwallpaper));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_FIX_APN,
                "fix-apn", R.string.policylab_fix_apn,
                R.string.policydesc_fix_apn));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_LOCATION_SETTING_FIXED_ON,
                "location-setting-fixed-on", R.string.policylab_locationSettingFixedOn,
                R.string.policydesc_locationSettingFixedOn));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_SCREEN_SLEEP,
                "disable-screen-sleep", R.string.policylab_disableScreenSleep,
                R.string.policydesc_disableScreenSleep));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_LOCK_TOP_ACTIVITY,
                "lock-top-activity", R.string.policylab_lockTopActivity,
                R.string.policydesc_lockTopActivity));

        // The voice-roaming identifier, 99, is added only now, well after larger numbers such as
        // 112 and 113. Code that looks entries up by position instead of by identifier would
        // therefore see them out of sequence.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_VOICE_ROAMING,
                "disable-voice-roaming", R.string.policylab_disableVoiceRoaming,
                R.string.policydesc_disableVoiceRoaming));

        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_MOBILE_DATA,
                "disable-mobile-data", R.string.policylab_disableMobileData,
                R.string.policydesc_disableMobileData));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_AUDIO_RECORDING,
                "disable-audio-recording", R.string.policylab_disableAudioRecording,
                R.string.policydesc_disableAudioRecording));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_SETTINGS,
                "disable-settings", R.string.policylab_disableSettings,
                R.string.policydesc_disableSettings));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_NFC,
                "disable-nfc", R.string.policylab_disableNfc,
                R.string.policydesc_disableNfc));
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_DISABLE_AUTO_SYNC_DATA,
                "disable-auto-sync-data", R.string.policylab_disableAutoSyncData,
                R.string.policydesc_disableAutoSyncData));
        // The lowest identifier, 64, is appended last. After a successful call the list has grown
        // by exactly 48 entries, one for each constant declared above, with no entry for 75 or 78.
        list.add(new PolicyInfo(SomcPolicyRegister.USES_POLICY_ENCRYPTED_SDCARD,
                "encrypted-sdcard", R.string.policylab_encryptedSdcard,
                R.string.policydesc_encryptedSdcard));
    }
}
