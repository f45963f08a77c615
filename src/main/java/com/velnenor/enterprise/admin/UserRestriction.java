/*
 * Keeps a fixed catalogue of restrictions, each pairing a system key with a configuration tag, a
 * policy number and a per-user versus per-device flag. getUserRestrictionsList builds the
 * catalogue lazily on its first call and caches it in a static field. getKeysList derives a
 * parallel list of keys from it, in the same order. isValidKey, getUserRestriction and
 * getUserRestrictionByTag all read through these two methods, so whichever is called first
 * triggers construction. Lookups scan linearly, return the first match and throw
 * IllegalArgumentException when nothing matches, and the shown code never changes an instance
 * after construction.
 */
package com.velnenor.enterprise.admin;

import java.util.ArrayList;

/**
 * Required User Restrictions for each capability
 *
 * {@hide}
 */
public class UserRestriction {

    /**
     * The constructor flags any key that starts with this prefix, so the spelling of the key alone
     * decides what isSomcUserRestriction returns.
     */
    public static final String SOMC_PREFIX = "somc_";

    /**
     * Placeholder for entries that have no configurable tag. hasTag compares against this
     * constant. Passing its value to getUserRestrictionByTag returns the first such entry in
     * catalogue order, "somc_disable-change-home-app".
     */
    private static final String NO_TAG = "no_tag";
    /**
     * Tags accepted by getUserRestrictionByTag. Each tag constant from here down is passed to
     * exactly one catalogue entry, and their string values are all distinct, so every one of them
     * resolves to a single restriction.
     */
    private static final String DISABLE_TETHERING_TAG = "disable-tethering";
    private static final String DISABLE_DATA_ROAMING_TAG = "disable-data-roaming";
    private static final String DISABLE_ROAMING_AUTO_SYNC_TAG = "disable-roaming-auto-sync";
    private static final String DISABLE_USB_DEBUGGING_TAG = "disable-usb-debugging";
    private static final String DISABLE_DEACTIVATION_TAG = "disable-deactivation";
    private static final String DISABLE_OSV_TAG = "disable-osv";
    private static final String DISABLE_SAFE_MODE_TAG = "disable-safe-mode";
    private static final String DISABLE_REBOOT_AND_SHUTDOWN_TAG = "disable-reboot-and-shutdown";
    private static final String DISABLE_MOCK_LOCATION_TAG = "disable-mock-location";
    private static final String DISABLE_GO_TO_SLEEP_TAG = "disable-go-to-sleep";
    private static final String ENABLE_AUTO_BOOT_MODE_TAG = "enable-auto-boot-mode";
    private static final String DISABLE_AUDIO_RECORDING_TAG = "disable-audio-recording";
    private static final String DISABLE_AUTO_SYNC_DATA_TAG = "disable-auto-sync-data";
    private static final String DISABLE_MOUNTING_EXTERNAL_STORAGE_TAG = "disable-mounting-external-storage";
    private static final String DISABLE_WIFI_TAG = "disable-wifi";
    private static final String DISABLE_SCREENSHOT_TAG = "disable-screenshot";
    private static final String DISABLE_NON_MARKET_APPS_TAG = "disable-non-market-apps";
    private static final String DISABLE_USB_MASS_STORAGE_TAG = "disable-usb-mass-storage";
    private static final String DISABLE_BROWSER_TAG = "disable-browser";
    private static final String DISABLE_LOCATION_TAG = "disable-location";
    private static final String DISABLE_TEXT_MESSAGING_TAG = "disable-text-messaging";
    private static final String DISABLE_POP_IMAP_EMAIL_TAG = "disable-pop-imap-email";
    private static final String DISABLE_CONSUMER_EMAIL_TAG = "disable-consumer-email";
    private static final String DISABLE_ADDING_GUEST_USER_TAG = "disable-adding-guest-user";
    private static final String DISABLE_VOLUME_BUTTONS_TAG = "disable-volume-buttons";
    private static final String DISABLE_BLUETOOTH_TAG = "disable-bluetooth";
    private static final String DISABLE_BLUETOOTH_HANDSFREE_TAG = "disable-bluetooth-handsfree";
    private static final String DISABLE_BLUETOOTH_HID_TAG = "disable-bluetooth-hid";
    private static final String DISABLE_BLUETOOTH_A2DP_TAG = "disable-bluetooth-a2dp";
    private static final String LOCK_WALLPAPER_TAG = "lock-wallpaper";
    private static final String DISABLE_CLIPBOARD_TAG = "disable-clipboard";
    private static final String FIX_APN_TAG = "fix-apn";
    private static final String LOCATION_SETTING_FIXED_ON_TAG = "location-setting-fixed-on";
    private static final String DISABLE_SYSTEM_UI_HOME_TAG = "disable-system-ui-home";
    private static final String DISABLE_SYSTEM_UI_BACK_TAG = "disable-system-ui-back";
    private static final String DISABLE_SYSTEM_UI_RECENT_TAG = "disable-system-ui-recent";
    private static final String DISABLE_SYSTEM_UI_STATUS_BAR_TAG = "disable-system-ui-status-bar";
    private static final String DISABLE_VOICE_ROAMING_TAG = "disable-voice-roaming";
    private static final String DISABLE_MOBILE_DATA_TAG = "disable-mobile-data";
    private static final String DISABLE_SETTINGS_TAG = "disable-settings";
    private static final String DISABLE_NFC_TAG = "disable-nfc";
    /**
     * The string value differs from the constant's name, so a lookup by tag must use the value
     * "sdcard-encryption-requested" as written.
     */
    private static final String SD_CARD_ENCRYPTION_TAG = "sdcard-encryption-requested";
    private static final String ENABLE_RECOVERY_PASSWORD_TAG = "enable-recovery-password";
    private static final String RESTRICT_SIMPLE_PASSWORD_TAG = "restrict-simple-password";
    private static final String DISABLE_FACTORY_RESET_BY_USER_TAG = "disable-factory-reset-by-user";
    private static final String DISABLE_FACTORY_RESET_ALL_TAG = "disable-factory-reset-all";

    /**
     * Values passed as the constructor's isMultiUser argument. Per-device entries pass false, so
     * isMultiUser reports false for them; per-user entries pass true.
     */
    private static final boolean PER_DEVICE_RESTRICTION = false;
    private static final boolean PER_USER_RESTRICTION = true;

    /**
     * Lazily filled cache shared by every caller. It is null until the first call to
     * getUserRestrictionsList, and after that the same list instance is handed out on every call.
     */
    private static ArrayList<UserRestriction> sUserRestrictionList = null;
    /**
     * Keys of sUserRestrictionList in the same order. It is filled from that list on first use and
     * is not refreshed if the restriction list is later rebuilt.
     */
    private static ArrayList<String> sKeysList = null;

    /**
     * Matched by getUserRestriction with equals. It must be non-null, because the constructor
     * calls startsWith on it.
     */
    private String mKey;
    /**
     * Matched by getUserRestrictionByTag. Every catalogue entry sets a non-null value, using
     * NO_TAG where there is no real tag.
     */
    private String mTag;
    /**
     * Computed once in the constructor from the key prefix and never recomputed.
     */
    private boolean mIsSomcUserRestriction;
    /**
     * Not unique across the catalogue. For example, the four Bluetooth entries share one value,
     * the four system UI entries share another, and one entry stores 0.
     */
    private int mUsesPolicyNumber;
    /**
     * False for the entries added with PER_DEVICE_RESTRICTION, true for those added with
     * PER_USER_RESTRICTION.
     */
    private boolean mIsMultiUser;

    /**
     * Create a user restriction.
     *
     * @param key The key used to identify the user restriction in the system.
     * @param isMultiUser True if the restriction is supported on devices which have
     *        multi users, otherwise false
     * @param usesPolicyNumber The policy number of the restriction.
     * @param tag The tag through which the enterprise can configure the restriction
     */
    public UserRestriction(String key, boolean isMultiUser, int usesPolicyNumber,
                           String tag) {
        mKey = key;
        mIsMultiUser = isMultiUser;
        mUsesPolicyNumber = usesPolicyNumber;
        mTag = tag;
        // Only this flag is derived; the other arguments are stored as given. For example,
        // "somc_no_wifi" gives true, while "no_safe_boot" gives false because it lacks the prefix.
        mIsSomcUserRestriction = key.startsWith(SOMC_PREFIX);
    }

    /**
     * Returns the key used to identify this restriction in system.
     *
     * @return A string representation of this {@link UserRestriction}
     */
    public String getKey() {
        return mKey;
    }

    /**
     * Returns this restrictions corresponding tag
     *
     * @return A string representation the tag for this restriction
     */
    public String getTag() {
        return mTag;
    }

    /**
     * Indicates if this restriction has an associated tag
     *
     * @hide
     */
    public boolean hasTag() {
        // True only when the tag is non-null and is not the NO_TAG constant. The two catalogue
        // entries built with NO_TAG report false, and every other entry reports true.
        return mTag != null && mTag != NO_TAG;
    }

    /**
     * Indicates if this restriction is not defined in {@link android.os.UserManager}
     *
     * @return true for the user restrictions that are not defined in
     *         {@link android.os.UserManager}, otherwise false.
     */
    public boolean isSomcUserRestriction() {
        // The result comes only from the key prefix. "no_add_user" is part of this catalogue, yet
        // it returns false here.
        return mIsSomcUserRestriction;
    }

    /**
     * Indicates if this restriction is supported on devices which have multi users.
     *
     * @return True if the restriction is supported on devices which have multi
     *         users, otherwise false.
     */
    public boolean isMultiUser() {
        return mIsMultiUser;
    }

    public static boolean isValidKey(String key) {
        // Builds both caches on first use. The test is an exact, case-sensitive
        // ArrayList.contains, so "somc_no_wifi" is accepted and "SOMC_NO_WIFI" is rejected. A null
        // key returns false, since no entry has a null key.
        return getKeysList().contains(key);
    }

    /**
     * Returns the policy number for this restriction.
     *
     * @return The policy number
     */
    public int getUsesPolicyNumber() {
        return mUsesPolicyNumber;
    }

    /**
     * Returns the user restriction corresponding to a unique key.
     *
     * @param key A unique identifying key used to identify and apply the restriction.
     * @return A UserRestriction
     */
    public static UserRestriction getUserRestriction(String key) {
        // Linear scan in catalogue order. The argument is passed into equals, so a null key
        // matches nothing and falls through to the exception instead of failing with a
        // NullPointerException.
        for (UserRestriction userRestriction : getUserRestrictionsList()) {
            if (userRestriction.getKey().equals(key)) {
                return userRestriction;
            }
        }
        // Unknown keys never produce a null return. Callers that want to test without catching
        // this unchecked exception can call isValidKey first.
        throw new IllegalArgumentException("No UserRestriction found for key: " + key);
    }

    /**
     * Returns the user restriction corresponding to a tag.
     * @param tag The tag used to identify the restriction
     *
     * @hide
     */
    public static UserRestriction getUserRestrictionByTag(String tag) {
        for (UserRestriction userRestriction : getUserRestrictionsList()) {
            // Every entry has a non-null tag, so this call cannot dereference null. A null tag
            // matches nothing and ends in the exception below. The first match wins, which only
            // matters for the two entries that share NO_TAG.
            if (userRestriction.getTag().equals(tag)) {
                return userRestriction;
            }
        }
        // Tags differ from keys. For example, "disable-wifi" succeeds here, but "somc_no_wifi"
        // throws, because this method checks tags only.
        throw new IllegalArgumentException("No UserRestriction found for tag: " + tag);
    }

    /**
     * Provides a list of the keys of all the internally known UserRestrictions
     * @return An ArrayList containing the keys of all the user restrictions
     * @hide
     */
    public static ArrayList<String> getKeysList() {
        // The cache is reused only when it is non-null and non-empty. Otherwise it is rebuilt from
        // getUserRestrictionsList, which may itself be built during this call.
        if (sKeysList != null && !sKeysList.isEmpty()) {
            return sKeysList;
        }

        // A new list replaces the field before it is filled, and keys are added in catalogue
        // order, so index 0 holds "somc_no_tethering".
        sKeysList = new ArrayList<String>();
        for (UserRestriction userRestriction : getUserRestrictionsList()) {
            sKeysList.add(userRestriction.getKey());
        }

        return sKeysList;
    }

    /**
     * Provides a list of all the internally known UserRestrictions
     * @return An ArrayList containing all the user restrictions
     * @hide
     */
    public static ArrayList<UserRestriction> getUserRestrictionsList() {
        // Same reuse rule as getKeysList. A build adds every entry before returning, so the list
        // is non-empty afterwards. Because the cached instance itself is returned, a caller that
        // clears it causes a full rebuild on the next call.
        if (sUserRestrictionList != null && !sUserRestrictionList.isEmpty()) {
            return sUserRestrictionList;
        }

        // The order of the additions below fixes the iteration order for every lookup and for
        // getKeysList. Per-device entries come first, then the per-user ones.
        sUserRestrictionList = new ArrayList<UserRestriction>();

        // Per device restrictions
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_no_tethering",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_TETHERING,
                    DISABLE_TETHERING_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_no_data_roaming",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_DATA_ROAMING,
                    DISABLE_DATA_ROAMING_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_no_autosync_when_roaming",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_ROAMING_AUTO_SYNC,
                    DISABLE_ROAMING_AUTO_SYNC_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-usb-debugging",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_USB_DEBUG,
                    DISABLE_USB_DEBUGGING_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-deactivation",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_DEACTIVATION,
                    DISABLE_DEACTIVATION_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-osv-execution",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_OSV_EXECUTION,
                    DISABLE_OSV_TAG) );

        // This key has no SOMC prefix, so isSomcUserRestriction is false for this entry. The same
        // holds for "no_add_user" and "no_install_unknown_sources".
        sUserRestrictionList.add(
                new UserRestriction(
                    "no_safe_boot",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SAFE_MODE,
                    DISABLE_SAFE_MODE_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-reboot-and-shutdown",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_REBOOT_AND_SHUTDOWN,
                    DISABLE_REBOOT_AND_SHUTDOWN_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-mock-location",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_MOCK_LOCATION,
                    DISABLE_MOCK_LOCATION_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-screen-sleep",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SCREEN_SLEEP,
                    DISABLE_GO_TO_SLEEP_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_enable-auto-boot-mode",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_AUTO_BOOT_MODE,
                    ENABLE_AUTO_BOOT_MODE_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-audio-recording",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_AUDIO_RECORDING,
                    DISABLE_AUDIO_RECORDING_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-auto-sync-data",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_AUTO_SYNC_DATA,
                    DISABLE_AUTO_SYNC_DATA_TAG) );

        // This entry and the next share one policy number but have distinct keys and tags. Lookups
        // by key or by tag therefore still return two separate objects.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-factory-reset-by-user",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_FACTORY_RESET,
                    DISABLE_FACTORY_RESET_BY_USER_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-factory-reset-all",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_FACTORY_RESET,
                    DISABLE_FACTORY_RESET_ALL_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-text-messaging",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_TEXT_MESSAGING,
                    DISABLE_TEXT_MESSAGING_TAG) );

        // Last per-device entry. Every entry added above passes false as isMultiUser.
        sUserRestrictionList.add(
                new UserRestriction(
                    "no_add_user",
                    PER_DEVICE_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_ADD_USER,
                    DISABLE_ADDING_GUEST_USER_TAG) );

        // MultiUser compatible Restrictions
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_no_mounting_external_storage",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_MOUNTING_EXTERNAL_STORAGE,
                    DISABLE_MOUNTING_EXTERNAL_STORAGE_TAG) );

        // The multi-user group starts at the entry above this one. From there on, every entry
        // passes PER_USER_RESTRICTION, so isMultiUser reports true.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_no_wifi",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_WIFI,
                    DISABLE_WIFI_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-screenshot",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SCREENSHOT,
                    DISABLE_SCREENSHOT_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "no_install_unknown_sources",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_NON_MARKET_APPS,
                    DISABLE_NON_MARKET_APPS_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-usb-mass-storage",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_USB_MASS_STORAGE,
                    DISABLE_USB_MASS_STORAGE_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-browser",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_APPLICATION,
                    DISABLE_BROWSER_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-location",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_LOCATION,
                    DISABLE_LOCATION_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-pop-imap-email",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_POP_IMAP_EMAIL,
                    DISABLE_POP_IMAP_EMAIL_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-consumer-email",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_CONSUMER_EMAIL,
                    DISABLE_CONSUMER_EMAIL_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-volume-buttons",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_VOLUME_BUTTONS,
                    DISABLE_VOLUME_BUTTONS_TAG) );

        // This entry and the next three share one policy number. Their keys mix hyphens and
        // underscores, and lookups must match those spellings exactly.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-bluetooth",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_BLUETOOTH_PERMISSIONS,
                    DISABLE_BLUETOOTH_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-bluetooth_handsfree",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_BLUETOOTH_PERMISSIONS,
                    DISABLE_BLUETOOTH_HANDSFREE_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-bluetooth_hid",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_BLUETOOTH_PERMISSIONS,
                    DISABLE_BLUETOOTH_HID_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-bluetooth_a2dp",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_BLUETOOTH_PERMISSIONS,
                    DISABLE_BLUETOOTH_A2DP_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-change-wallpaper",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_LOCK_WALLPAPER,
                    LOCK_WALLPAPER_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-clipboard",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_CLIPBOARD,
                    DISABLE_CLIPBOARD_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_fix-apn",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_FIX_APN,
                    FIX_APN_TAG) );

        // Built with NO_TAG, so hasTag reports false. It is normally reached by key through
        // getUserRestriction.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-change-home-app",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_RESTRICT_CHANGE_HOME_APP,
                    NO_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_location-setting-fixed-on",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_LOCATION_SETTING_FIXED_ON,
                    LOCATION_SETTING_FIXED_ON_TAG) );

        // This entry and the next three share a single policy number but keep separate keys and
        // tags.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-system-ui-home",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SYSTEM_UI,
                    DISABLE_SYSTEM_UI_HOME_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                   "somc_disable-system-ui-back",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SYSTEM_UI,
                    DISABLE_SYSTEM_UI_BACK_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-system-ui-recent",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SYSTEM_UI,
                    DISABLE_SYSTEM_UI_RECENT_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-system-ui-status-bar",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SYSTEM_UI,
                    DISABLE_SYSTEM_UI_STATUS_BAR_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-voice-roaming",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_VOICE_ROAMING,
                    DISABLE_VOICE_ROAMING_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-mobile-data",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_MOBILE_DATA,
                    DISABLE_MOBILE_DATA_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-settings",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_SETTINGS,
                    DISABLE_SETTINGS_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_disable-nfc",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_DISABLE_NFC,
                    DISABLE_NFC_TAG) );

        // Passes 0 instead of a SomcPolicyRegister constant, so getUsesPolicyNumber returns 0 for
        // this entry. The key must be matched with the spelling as written.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_restrict-simple-passsword",
                    PER_USER_RESTRICTION, 0, RESTRICT_SIMPLE_PASSWORD_TAG) );

        // Second NO_TAG entry. A tag lookup with the NO_TAG value never reaches it, because the
        // earlier NO_TAG entry matches first; only a lookup by key finds it.
        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_lock-top-activity",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_LOCK_TOP_ACTIVITY,
                    NO_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_sdcard-encryption-requested",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_ENCRYPTED_SDCARD,
                    SD_CARD_ENCRYPTION_TAG) );

        sUserRestrictionList.add(
                new UserRestriction(
                    "somc_enable-recovery-password",
                    PER_USER_RESTRICTION, SomcPolicyRegister.USES_POLICY_PASSWORD_RECOVERY,
                    ENABLE_RECOVERY_PASSWORD_TAG) );

        // The cached instance itself is returned, and later calls return this same list unless it
        // has been emptied.
        return sUserRestrictionList;
    }
}
