package com.velnenor.enterprise.admin;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.security.KeyStore;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velnenor.enterprise.apninfo.ApnInfo;
import com.velnenor.enterprise.installation.InstallObserverBase;
import com.velnenor.enterprise.installation.UninstallObserverBase;
import com.velnenor.enterprise.location.LocationObserverBase;
import com.velnenor.packetfilter.PacketFilterRuleBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertPath;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A publicly accessible API for applying custom policies for selected managed
 * devices.
 */
public class SomcDevicePolicyManager {
    private static final String TAG = "SomcDevicePolicyManager";

    /**
     * Name of the system service which handles the somc device policy
     * extensions.
     */
    public static final String SOMC_DEVICE_POLICY_SERVICE = "somc_device_policy";

    /**
     * Every method checks this for null before use, although instances from create always have it
     * set.
     */
    private final ISomcDevicePolicyManager mService;

    /**
     * Used to register the email result receiver and to locate the files directory that
     * installPackage accepts packages from.
     */
    private final Context mContext;

    /**
     * Packet action for dropping the IP packet.
     */
    public static final int PACKET_DROP = 0;

    /**
     * Packet action for accepting the IP packet.
     */
    public static final int PACKET_ACCEPT = 1;

    /**
     * Mock location mode off.
     */
    public static final int MOCK_LOCATION_MODE_OFF = 0;

    /**
     * Restriction to disable external storage while in use.
     */
    public static final String DISALLOW_MOUNTING_EXTERNAL_STORAGE = "somc_no_mounting_external_storage";

    /**
     * Restriction to disable wifi adapter from being used.
     */
    public static final String DISALLOW_WIFI = "somc_no_wifi";

    /**
     * Restriction to disable bluetooth adapter from being used.
     */
    public static final String DISALLOW_BLUETOOTH_OTHER = "somc_disable-bluetooth";

    /**
     * Restriction to disable the bluetooth Handsfree profile
     */
    public static final String DISALLOW_BLUETOOTH_HANDSFREE = "somc_disable-bluetooth_handsfree";

    /**
     * Restriction to disable the bluetooth HID profile
     */
    public static final String DISALLOW_BLUETOOTH_HID = "somc_disable-bluetooth_hid";

    /**
     * Restriction to disable the bluetooth A2DP profile
     */
    public static final String DISALLOW_BLUETOOTH_A2DP = "somc_disable-bluetooth_a2dp";

    /**
     * Restriction to disable tethering
     */
    public static final String DISALLOW_TETHERING = "somc_no_tethering";

    /**
     * Restriction to disable data roaming
     */
    static public final String DISALLOW_DATA_ROAMING = "somc_no_data_roaming";

    /**
     * Restriction to prevent android system from syncing data when the device is roaming
     */
    static public final String DISALLOW_AUTOSYNC_WHEN_ROAMING = "somc_no_autosync_when_roaming";

    /**
     * Restriction to disable the user from enabling USB debugging
     */
    public static final String DISALLOW_USB_DEBUGGING = "somc_disable-usb-debugging";

    /**
     * Restriction to prevent the user from taking screenshot
     */
    public static final String DISALLOW_SCREENSHOT = "somc_disable-screenshot";

    /**
     * Restriction to disable USB mass storage
     */
    public static final String DISALLOW_USB_MASS_STORAGE = "somc_disable-usb-mass-storage";

    /**
     * Restriction to disable browser
     */
    public static final String DISALLOW_BROWSER = "somc_disable-browser";

    /**
     * Restriction to disable POP IMAP emails
     */
    public static final String DISALLOW_POP_IMAP_EMAIL = "somc_disable-pop-imap-email";

    /**
     * Restriction to disable consumer emails
     */
    public static final String DISALLOW_CONSUMER_EMAIL = "somc_disable-consumer-email";

    /**
     * Restriction to prevent from disabling released apk's
     */
    static public final String DISALLOW_DEACTIVATION = "somc_disable-deactivation";

    /**
     * Restriction to disable OSV execution
     */
    static public final String DISALLOW_OSV_EXECUTION = "somc_disable-osv-execution";

     // Recovery Password Restriction
    static public final String ENABLE_RECOVERY_PW = "somc_enable-recovery-password";

    /**
     * The restriction keys in this group are passed as the key argument of addUserRestriction,
     * clearUserRestriction and hasUserRestriction. As compile-time String constants they are
     * copied into calling code. Changing a value here does not change what already compiled
     * callers send.
     */
    static public final String DISALLOW_VOLUME_BUTTONS = "somc_disable-volume-buttons";

    static public final String DISALLOW_REBOOT_AND_SHUTDOWN = "somc_disable-reboot-and-shutdown";

    static public final String DISALLOW_CHANGE_WALLPAPER = "somc_disable-change-wallpaper";

    static public final String ENABLE_AUTO_BOOT_MODE = "somc_enable-auto-boot-mode";

    static public final String DISALLOW_MOCK_LOCATION = "somc_disable-mock-location";

    static public final String DISALLOW_CLIPBOARD = "somc_disable-clipboard";

    static public final String DISALLOW_SCREEN_SLEEP = "somc_disable-screen-sleep";

    static public final String DISALLOW_CHANGE_HOME_APP = "somc_disable-change-home-app";

    static public final String LOCATION_SETTING_FIXED_ON = "somc_location-setting-fixed-on";

    static public final String FIX_APN = "somc_fix-apn";

    static public final String LOCK_TOP_ACTIVITY = "somc_lock-top-activity";

    static public final String DISALLOW_SYSTEM_UI_HOME = "somc_disable-system-ui-home";

    static public final String DISALLOW_SYSTEM_UI_BACK = "somc_disable-system-ui-back";

    static public final String DISALLOW_SYSTEM_UI_RECENT = "somc_disable-system-ui-recent";

    static public final String DISALLOW_SYSTEM_UI_STATUS_BAR = "somc_disable-system-ui-status-bar";

    static public final String DISALLOW_VOICE_ROAMING = "somc_disable-voice-roaming";

    static public final String DISALLOW_MOBILE_DATA = "somc_disable-mobile-data";

    static public final String DISALLOW_SETTINGS = "somc_disable-settings";

    /**
     * Restriction to disable NFC
     */
    static public final String DISALLOW_NFC = "somc_disable-nfc";

    /**
     * Restriction to disable Auto Sync
     */
    static public final String DISALLOW_AUTO_SYNC = "somc_disable-auto-sync-data";

    /**
     * Restriction to enforce Sdcard encryption
     */
    static public final String SDCARD_ENCRYPTION = "somc_sdcard-encryption-requested";

    /**
     * Restriction to disable audio recording
     */
    static public final String DISALLOW_RECORD_AUDIO = "somc_disable-audio-recording";

    /**
     * Restriction to disable texting
     */
    static public final String DISALLOW_TEXT_MESSAGING = "somc_disable-text-messaging";

    /**
     * Restriction to restrict simple normal pattern passwords
     */
    static public final String RESTRICT_SIMPLE_PASSWORD = "somc_restrict-simple-passsword";

    /**
     * Restriction to disable factory reset by user for the current user
     */
    static public final String DISALLOW_FACTORY_RESET_BY_USER = "somc_disable-factory-reset-by-user";

    /**
     * Restriction to disable all factory resets no matter which user
     */
    static public final String DISALLOW_FACTORY_RESET_ALL = "somc_disable-factory-reset-all";

    /**
     * Restriction to disable location
     */
    static public final String DISALLOW_LOCATION = "somc_disable-location";

    /**
     * Extras key describing the linked in ams path between the first element in
     * certificate chain and the last one.
     */
    public static final String EXTRAS_KEY_CERTPATH = "certpath";

    /**
     * Value indicating that the data usage for the requested parameters are not
     * available.
     */
    public static final int DATA_USAGE_UNAVAILABLE = -1;

    // The maximum wait time in seconds for the intent from the ActiveSync application
    private static final int EMAIL_BROADCAST_RECEIVE_TIMEOUT = 60;

    /**
     * Email application intent extra field, which is used to receive the
     * error description of the create account request.
     */
    public static final String EMAIL_ERROR_DESCRIPTION_NAME = "email_error_description";

    /**
     * Email application intent extra field, which is used to receive the
     * success status of the create account request.
     */
    public static final String EMAIL_SUCCESS_STATUS_NAME = "email_success_status_name";
    /**
     * Email application intent extra field which is used to match the sent
     * account details and the received response.
     */
    public static final String EMAIL_ADDRESS_NAME = "email_address_name";

    /**
     * Intent extra field telling if the error was an IllegalStateError
     */
    public final static String EMAIL_ILLEGAL_STATE_ERROR_NAME = "email_illegal_state_error";

    // Permission required from the email application sending the result of
    // the account creation
    public final static String CREATE_ACCOUNT_SILENT_PERMISSION = "com.velnenor.email.permission.CREATE_ACCOUNT_SILENT";

    // Email application intent action, which is used to receive the result from
    // the CREATE_ACCOUNT_ACTION
    public static final String EAS_RESULT_ACTION = "EAS_RESULT_ACTION";

    /**
     * Indicate that certificate installation have failed.
     */
    public static final int CERTIFICATE_INSTALLATION_FAILED = -1;

    /**
     * Indicate that certificate installation have failed because android
     * keystore is locked.
     */
    public static final int CERTIFICATE_INSTALLATION_LOCKED = -2;

    /**
     * Indicate that certificate installation have failed because of
     * cancellation from user.
     */
    public static final int CERTIFICATE_INSTALLATION_USER_CANCELLED = -3;

    /**
     * Indicate that certificate installation have failed because the passed
     * certificate path is invalid
     */
    public static final int CERTIFICATE_INSTALLATION_CERTPATH_INVALID = -4;

    /**
     * List type for blacklist
     */
    public static final int BLACK_LIST = 0;

    /**
     * List type for whitelist.
     */
    public static final int WHITE_LIST = 1;

    /**
     * List type for installation blacklist
     */
    public static final int INSTALLATION_BLACK_LIST = 2;

    /**
     * List type for installation whitelist
     */
    public static final int INSTALLATION_WHITE_LIST = 3;

    /**
     * List type for uninstallation blacklist
     */
    public static final int UNINSTALLATION_BLACK_LIST = 4;

    /**
     * List type for uninstallation whitelist
     */
    public static final int UNINSTALLATION_WHITE_LIST = 5;

    /**
     * Intent action to inform clients of certain SOMC-specific device settings.
     * This intent must be protected by permission
     * <code>com.velnenor.enterprise.permission.MISCTA</code>.
     */
    public static final String ACTION_MISCTA_SERVICE_SYNC_VALUE = "com.velnenor.enterprise.service.SYNC_MISCTA_VALUE";

    /**
     * The package name of MISCTA service
     */
    public static final String MISCTA_SERVICE_PACKAGE_NAME = "com.velnenor.enterprise.service";

    /**
     * Misc TA Extra index for findout which application failed or succeeded to disable release apk.
     */
    public static final String MISCTA_SERVICE_EXTRA_INDEX = "com.velnenor.enterprise.service.MISCTA_INDEX";

    /**
     * Misc TA Extra value of disable/enable OSV
     */
    public static final String MISCTA_SERVICE_EXTRA_VALUE = "com.velnenor.enterprise.service.MISCTA_VALUE";

    /**
     * Misc TA Extra index of disable/enable OSV
     */
    public static final int MISCTA_INDEX_DISABLE_OSV = 2;

    /**
     * Indicate that device rooting status checking have failed.
     */
    public static final int ROOTING_STATUS_ERROR = 0;

    /**
     * Indicate that Package installation operation have done.
     */
    public static final int INSTALL_PACKAGE_SUCCESS = 0;

    /**
     * Indicate that Package installation operation have failed.
     */
    public static final int INSTALL_PACKAGE_INTERNAL_FAILURE = -1;

    /**
     * Indicate that Package installation operation have failed by
     * PackageManager.
     */
    public static final int INSTALL_PACKAGE_PACKAGEMANGER_FAILURE = -2;

    /**
     * Service intent action to start SilentInstall service.
     */
    public static final String INSTALL_PACKAGE_START_SERVICE_ACTION = "com.velnenor.silentinstall.intent.action.START_SERVICE_ACTION";

    /**
     * Service intent extra argument paraCat for SilentInstall service.
     */
    public static final String INSTALL_PACKAGE_START_SERVICE_PARA_CAT = "com.velnenor.silentinstall.intent.extra.PARA_CAT";

    /**
     * Service intent extra argument paraOCU for SilentInstall service.
     */
    public static final String INSTALL_PACKAGE_START_SERVICE_PARA_OCU = "com.velnenor.silentinstall.intent.extra.PARA_OCU";

    /**
     * Service intent extra argument paraPkg for SilentInstall service.
     */
    public static final String INSTALL_PACKAGE_START_SERVICE_PARA_PKG = "com.velnenor.silentinstall.intent.extra.PARA_PKG";

    /**
     * Service intent extra argument paraKUD for SilentInstall service.
     */
    public static final String INSTALL_PACKAGE_START_SERVICE_PARA_KUD = "com.velnenor.silentinstall.intent.extra.PARA_KUD";

    /**
     * Service intent extra argument paraRID for SilentInstall service.
     */
    public static final String INSTALL_PACKAGE_START_SERVICE_PARA_RID = "com.velnenor.silentinstall.intent.extra.PARA_RID";

    /**
     * Intent category for the intent action INSTALL_PACKAGE_START_SERVICE_ACTION.
     */
    public static final String INSTALL_PACKAGE_CATEGORY_ACTION = "INSTALL_PACKAGE_ACTION";

    /**
     * Intent category for the intent action UNINSTALL_PACKAGE_START_SERVICE_ACTION.
     */
    public static final String UNINSTALL_PACKAGE_CATEGORY_ACTION = "UNINSTALL_PACKAGE_ACTION";

    /**
     * Indicate that Package installation operation have accepted.
     */
    public static final int INSTALL_PACKAGE_REQUEST_ACCEPT_OK = 0;

    /**
     * Indicate that Package installation operation have refuesed by unknown reason.
     */
    public static final int INSTALL_PACKAGE_REQUEST_REFUSE_UNKNOWN = -1;

    /**
     * Indicate that Package installation operation have refuesed because of invalid path.
     */
    public static final int INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PATH = -2;

    /**
     * Indicate that Package installation operation have refuesed because of invalid permission.
     */
    public static final int INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PERMISSION = -3;

    /**
     * Intent action to enable location from background timer.
     */
    public static final String ACTION_ENABLE_LOCATION = "com.velnenor.enterprise.intent.action.ENABLE_LOCATION";

    /**
     * Misc TA Extra index of Auto boot mode
     */
    public static final int MISCTA_INDEX_AUTO_BOOT = 1;

    /**
     * @deprecated use {@link android.app.ActivityManager#LOCK_TASK_MODE_NONE} instead.
     * @hide
     */
    static public final int LOCK_TOP_ACTIVITY_REQUESTED = 0;

    /**
     * @deprecated use {@link android.app.ActivityManager#LOCK_TASK_MODE_LOCKED} instead.
     * @hide
     */
    static public final int LOCK_TOP_ACTIVITY_FOREGROUND = 1;

    /** Intent for capturing packet filter's feedback. */
    public static final String ACTION_PACKET_FILTER_FEEDBACK_RESULT = "com.velnenor.enterprise.intent.action.PACKETFILTER_RESULT";

    /** Extra for storing information about result in feedback intent. */
    public static final String PACKET_FILTER_EXTRA_RESULT = "com.velnenor.enterprise.extra.PACKET_FILTER_EXTRA_RESULT";

    /** Extra for storing the ID of the configuration item in a feedback intent. */
    public static final String PACKET_FILTER_EXTRA_ID = "com.velnenor.enterprise.extra.PACKET_FILTER_EXTRA_ID";

    /**
     * @deprecated use {@code android.content.Intent#ACTION_OUTGOING_CALL} instead.
     * @hide
     */
    public static final String ACTION_OUTGOING_PHONE_CALL = "com.velnenor.enterprise.intent.action.ACTION_OUTGOING_PHONE_CALL";

    /**
     * @hide
     */
    public static final String OTP_LOCKSCREEN_UNLOCK = "com.velnenor.lockscreen.otp.unlock";

    /**
     * @hide
     */
    public static final String REMOTE_OTP_UNLOCK = "remote_otp_unlock";
    /**
     * @deprecated Use {@code com.velnenor.sec.lockscreenintegration.LockScreenManager} instead
     * @hide
     */
    public static final String ACTION_SYSTEM_UI_DISABLED_STATE_CHANGED = "com.velnenor.enterprise.intent.action.SYSTEM_UI_DISABLED_STATE_CHANGED";

    /**
     * Indicate whether navbar has been enabled or disabled.
     * @deprecated Use {@code com.velnenor.sec.lockscreenintegration.LockScreenManager} instead
     * @hide
     */
    public static final String EXTRA_SYSTEM_UI_NAVBAR_STATE = "com.velnenor.enterprise.extra.SYSTEM_UI_NAVBAR_STATE";

    /**
     * Indicate whether statusbar has been enabled or disabled.
     * @deprecated Use {@code com.velnenor.sec.lockscreenintegration.LockScreenManager} instead
     * @hide
     */
    public static final String EXTRA_SYSTEM_UI_STATUSBAR_STATE = "com.velnenor.enterprise.extra.SYSTEM_UI_STATUSBAR_STATE";

    /**
     * @deprecated Use {@code android.os.UserManager.DISALLOW_ADJUST_VOLUME} instead
     * @hide
     */
    public static final String ACTION_VOLUME_KEY_DISABLED_STATE_CHANGED = "com.velnenor.enterprise.intent.action.VOLUME_KEY_DISABLED_STATE_CHANGED";

    /**
     * Indicate whether volume keys has been enabled or disabled.
     * @hide
     */
    public static final String EXTRA_VOLUME_KEY_DISABLED_STATE = "com.velnenor.enterprise.extra.VOLUME_KEY_DISABLED_STATE";

    /**
     * @deprecated Use {@code com.velnenor.sec.reslauncher.ResLauncherManager} instead
     * @hide
     */
    public static final String ACTION_RESTRICT_CHANGE_HOME_APP_POLICY_CHANGED = "com.velnenor.enterprise.intent.action.RESTRICT_CHANGE_HOME_APP_POLICY_CHANGED";

    /**
     * @hide
     */
    public static final String RESTRICT_CHANGE_HOME_APP_USER = "com.velnenor.enterprise.service.RESTRICT_CHANGE_HOME_APP_USER";

    /**
     * @deprecated Use {@code com.velnenor.sec.reslauncher.ResLauncherManager} instead
     * @hide
     */
    public static final String RESTRICT_CHANGE_HOME_APP_PACKAGE_NAME = "com.velnenor.enterprise.service.RESTRICT_CHANGE_HOME_APP_PACKAGE_NAME";

    /**
     * Value indicating the uncontrolled rooting status for the rooting indication.
     */
    public static final int UNCONTROLLED_ROOTING_STATUS_NOT_ROOTED = 0;

    /**
     * Value indicating the uncontrolled rooting status for the rooting indication.
     */
    public static final int UNCONTROLLED_ROOTING_STATUS_ROOTED = 1;

    /**
     * Value indicating the uncontrolled rooting status for the rooting indication.
     */
    public static final int UNCONTROLLED_ROOTING_STATUS_UNKNOWN = 2;

    /*
     *  Constants used as fix APN result
     */
    public static final int FIX_APN_SUCCESS = 0;
    /**
     * FIX_APN_ results: 0 is success and each failure has its own negative value, so callers can
     * test for a value below 0.
     */
    public static final int FIX_APN_INSERT_FAILURE = -1;
    public static final int FIX_APN_UPDATE_FAILURE = -2;
    public static final int FIX_APN_INTERNAL_DELETE_FAILURE = -3;
    public static final int FIX_APN_INTERNAL_ACTIVATE_FAILURE = -4;

    // Device Policy Manager enable service constants
    public static final int ENABLE_LOCATION_SUCCESS = 0;
    /**
     * ENABLE_LOCATION_ results follow the same scheme, 0 for success and negative values for
     * failure. The sequence continues below with -2 and -3 for cancellation.
     */
    public static final int ENABLE_LOCATION_FAILURE = -1;

    public static final String RESET_INTENT = "#From internal app request";
    public static final int ENABLE_LOCATION_CANCEL_USER = -2;
    public static final int ENABLE_LOCATION_CANCEL_SYSTEM = -3;

    public static final String ACTION_START_SD_ENCRYPTION = "com.velnenor.enterprise.intent.action.START_SD_ENCRYPTION";

    /**
     * return value indicating policy disabled due to unsupported sdcard encryption.
     */
    public static final int SDCARD_ENCRYPTION_STATUS_UNSUPPORTED = 0;

    /**
     * return value indicating sdcard encryption is disabled.
     */
    public static final int SDCARD_ENCRYPTION_STATUS_INACTIVE = 1;

    /**
     * return value indicating sdcard encryption is enabled.
     */
    public static final int SDCARD_ENCRYPTION_STATUS_ACTIVE = 2;

    /**
     * Invalid session id.
     * @hide
     */
    public static final int INVALID_SESSION_ID = -1;

    /**
     * Returns null when the system service is not registered, so callers must check the result. An
     * instance handed out by this method always starts with a non-null service binder.
     */
    static public SomcDevicePolicyManager create(Context context, Handler handler) {
        SomcDevicePolicyManager me = new SomcDevicePolicyManager(context, handler);
        return me.mService != null ? me : null;
    }

    /**
     * Private, so instances come from create, which filters out the missing-service case.
     */
    private SomcDevicePolicyManager(Context context, Handler handler) {
        mContext = context;
        // ServiceManager.getService returns null when no service of that name is registered, and
        // asInterface then yields null. The lookup happens once. Because mService is final, the
        // binder is never refreshed for the life of this object.
        mService = ISomcDevicePolicyManager.Stub
                .asInterface(ServiceManager.getService(SOMC_DEVICE_POLICY_SERVICE));
    }

    /**
     * Add somc defined user restrictions to the managed device.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @param key The wanted restriction to add
     * @hide
     */
    public void addUserRestriction(ComponentName admin, String key) {
        // Sends no configuration bundle.
        addUserRestriction(admin, key, null);
    }

    /**
     * Add somc defined user restrictions to the managed device.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @param key The wanted restriction to add
     * @param config The bundle of configuration for the restriction
     */
    public void addUserRestriction(ComponentName admin, String key, Bundle config) {
        if (mService != null) {
            try {
                // Adding and clearing share one service call, and the boolean selects the
                // direction. A RemoteException is only logged, so the caller is not told the
                // restriction was left unchanged.
                mService.setUserRestriction(admin, key, true, config);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with somc device policy service", e);
            }
        }
    }

    /**
    * Check whether a user restriction applied by an admin is active or not
    *
    * @param who Which {@link DeviceAdminReceiver} this request is associated
    *         with.
    * @param key The user restriction to add
    * @return {@code true} id the restriction is active
    * @hide
    */
    public boolean hasUserRestriction(ComponentName who, String key) {
        // Checks the restriction for the user this process runs as.
        return hasUserRestriction(who, key, UserHandle.myUserId());
    }

    /**
    * Check whether a user restriction applied by an admin is active or not
    *
    * @param who Which {@link DeviceAdminReceiver} this request is associated
    *         with.
    * @param key The user restriction to add
    * @param userId The user id to check restriction for
    * @return {@code true} id the restriction is active
    * @hide
    */
    public boolean hasUserRestriction(ComponentName who, String key, int userId) {
        if (mService != null) {
            try {
                // Asks whether this particular admin set the restriction. The one-argument
                // overload below asks whether the key is set at all.
                return mService.hasUserRestrictionByAdmin(who, key, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with somc device policy service", e);
            }
        }
        // An unreachable service reads as restriction not active.
        return false;
    }

    /**
    * Check whether a certain user restriction is set.
    *
    * @param key The user restriction
    * @return true if <code>restriction</code> state is set, otherwise false
    * @hide
    */
    public boolean hasUserRestriction(String key) {
        if (mService != null) {
            try {
                return mService.hasUserRestriction(key);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with somc device policy service", e);
            }
        }
        return false;
    }

    /**
     * Remove somc defined user restrictions from the managed device.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @param key The wanted restriction to remove
     * @hide
     */
    public void clearUserRestriction(ComponentName admin, String key) {
        clearUserRestriction(admin, key, null);
    }

    /**
     * Remove somc defined user restrictions from the managed device.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @param key The wanted restriction to remove
     * @param config The bundle of configuration for the restriction
     */
    public void clearUserRestriction(ComponentName admin, String key, Bundle config) {
        if (mService != null) {
            try {
                // Same service call as addUserRestriction, with false.
                mService.setUserRestriction(admin, key, false, config);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with somc device policy service", e);
            }
        }
    }

    /**
     * Release all somc specific policies regarding to the managed device. Only
     * the <code>admin</code> which enabled the policies can release them
     * successfully.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
    */
    public void releasePolicies(ComponentName admin) {
        if (mService != null) {
            try {
                // Applies to the user this process runs as. A failure is only logged.
                mService.releasePolicies(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Wipe all data from sdcard. This method must be protected by permission
     * {@code "com.velnenor.permission.SYSTEM"}.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @hide
     */
    public void wipeExternalSdCard(ComponentName admin) {
        if (mService != null) {
            try {
                mService.wipeExternalSdCard(admin);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Set whether sdcard should be encrypted. Only the <code>admin</code>
     * which enabled the policy can release it successfully. When this policy is enabled
     * user is given a choise to encrypt or not. If user keeps postponing or declines the
     * encryption action the corresponding policy is automatically deactivated. Passing
     * a false argument will remove the policy. Passing false argument will not stop the
     * encryption if it is already started.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @param request {@code true} when request for encryption, {@code false}
     *            when removing the request for encryption.
     * @return  Value is one of the following codes:
     *          {@link #SDCARD_ENCRYPTION_STATUS_UNSUPPORTED},
     *          {@link #SDCARD_ENCRYPTION_STATUS_INACTIVE},
     *          {@link #SDCARD_ENCRYPTION_STATUS_ACTIVE}
     */
    public int setSdcardEncryption(ComponentName admin, boolean request) {
        if (mService != null) {
            try {
                return mService.setSdcardEncryption(admin, request, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
                // A failing service and an absent one both report
                // SDCARD_ENCRYPTION_STATUS_UNSUPPORTED. That value alone does not show that the
                // device lacks support.
                return SDCARD_ENCRYPTION_STATUS_UNSUPPORTED;
            }
        } else {
            return SDCARD_ENCRYPTION_STATUS_UNSUPPORTED;
        }
    }

    /**
     * Check whether sdcard encryption policy has been set. Only the
     * <code>admin</code> which enabled the policy can get it successfully.
     *
     * @param admin Which {@link DeviceAdminReceiver} this request is associated
     *            with.
     * @return Return true if encryption has been requested. Note that this
     *         value could be true even if encryption was not successful on the
     *         users device.
     */
    public boolean getSdcardEncryption(ComponentName admin) {
        if (mService != null) {
            try {
                return mService.getSdcardEncryption(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // false on failure, which cannot be told apart from no request being set.
        return false;
    }

    /**
     * Gets sdcard encryption status.
     *
     * This method is called by any application wishing to check
     * the SD card encryption status.
     *
     * @return  Value is one of the following codes:
     *          {@link #SDCARD_ENCRYPTION_STATUS_UNSUPPORTED},
     *          {@link #SDCARD_ENCRYPTION_STATUS_INACTIVE},
     *          {@link #SDCARD_ENCRYPTION_STATUS_ACTIVE}
     */
    public int getSdcardEncryptionStatus() {
        return getSdcardEncryptionStatus(UserHandle.myUserId());
    }

    /**
     * Gets sdcard encryption status.
     *
     * This method is called by any application wishing to check
     * the SD card encryption status. If the service cannot be reached the status
     * {@link #SDCARD_ENCRYPTION_STATUS_UNSUPPORTED} will be returned.
     *
     * @param userHandle The handle of user to get sdcard encryption status of
     * @return  Value is one of the following codes:
     *          {@link #SDCARD_ENCRYPTION_STATUS_UNSUPPORTED},
     *          {@link #SDCARD_ENCRYPTION_STATUS_INACTIVE},
     *          {@link #SDCARD_ENCRYPTION_STATUS_ACTIVE}
     * @hide
     */
    public int getSdcardEncryptionStatus(int userHandle) {
        if (mService != null) {
            try {
                return mService.getSdcardEncryptionStatus(userHandle);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // Also returned when the service is absent or the call failed.
        return SDCARD_ENCRYPTION_STATUS_UNSUPPORTED;
    }

     /**
     * Query the mobile data usage between <code>startTime</code> and
     * <code>endTime</code>.
     *
     * @param startTime the start time in milliseconds of the data usage period.
     * @param endTime the end time in milliseconds of the data usage period.
     * @return the amount of mobile data used in bytes during the requested
     *         period
     */
    public long getMobileDataUsage(long startTime, long endTime) {
        if (mService != null) {
            try {
                return mService.getMobileDataUsage(startTime, endTime, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // DATA_USAGE_UNAVAILABLE (-1) covers both an absent and a failing service. Callers should
        // test for -1 before treating the value as a byte count.
        return DATA_USAGE_UNAVAILABLE;
    }

     /**
     * API to Set DateTime of a managed device.
     *
     * @param timeMillis the desired device date time in milliseconds
     * @param timezoneOffset the timezone for the desired device date time
     *
     * @hide
     */
    public void setDateTime(long timeMillis, String timezoneOffset) {
        if (mService != null) {
            try {
                mService.setDateTime(timeMillis, timezoneOffset);
            }
            catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }
    /**
     * API to enable/disable Mobile Data flag
     *
     * @param enabled status which shall be set to mobile data flag
     *
     * @hide
     */
    public void setMobileDataStatus(boolean enabled) {
        if (mService != null) {
            try {
                mService.setMobileDataStatus(enabled);
            }
            catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }
    /**
     * Adds VPN configuration into device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param vpnType Determines whether configuration is for PPTP or L2TP.
     * @param name Name of configuration.
     * @param serverAddress Server address of VPN service provider.
     * @param encryption Indicate if encryption should be used.
     * @param l2tpSecret Indicates what l2tp secret shared key is used for the configuration.
     * @param ipsecIdentifier Indicates what ipsec identifier is used for the configuration.
     * @param ipsecPreSharedKey Indicates what IPsec pre-shared key is used for the configuration.
     * @param ipsecUserCertificateAlias Indicates what user certificate is used for IPSec.
     * @param ipsecCaCertificateAlias Indicates what CA certificate is used for IPSec
     * @param ipsecServerCertificateAlias Indicates what server certificate is used for IPSec.
     * @param searchDomains Indicates what domains are searched for DNS servers.
     * @param dnsServers Indicates set of DNS servers.
     * @param forwardingRoutes Indicates set of forwarding routes that should be added to VPN network.
     * @param username If authentication is used during negotiation.
     * @param password User password for authentication.
     * @throws IllegalArgumentException if name or serverAddress parameters are null or zero-length strings.
     */
    public void addVpnConfiguration(ComponentName admin, int vpnType, String name,
            String serverAddress, boolean encryption, String l2tpSecret,
            String ipsecIdentifier, String ipsecPreSharedKey,
            String ipsecUserCertificateAlias, String ipsecCaCertificateAlias,
            String ipsecServerCertificateAlias,
            String searchDomains, String dnsServers, String forwardingRoutes,
            String username, String password) {
        // name and serverAddress must be non-null and non-empty. Both are checked before the
        // service, so the exception is thrown even when the service is absent.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("name parameter can't be null");
        }
        if (serverAddress == null || serverAddress.isEmpty()) {
            throw new IllegalArgumentException("server address parameter can't be null");
        }
        // Optional text fields are sent as empty strings rather than null. The l2tpSecret, the
        // ipsec fields and the certificate aliases are passed on unchanged and may still be null.
        if (username == null) {
            username = "";
        }
        if (password == null) {
            password = "";
        }
        if (searchDomains == null) {
            searchDomains = "";
        }
        if (dnsServers == null) {
            dnsServers = "";
        }
        if (forwardingRoutes == null) {
            forwardingRoutes = "";
        }

        if (mService != null) {
            try {
                mService.addVpnConfiguration(admin, vpnType, name, serverAddress,
                        encryption, l2tpSecret, ipsecIdentifier, ipsecPreSharedKey,
                        ipsecUserCertificateAlias, ipsecCaCertificateAlias,
                        ipsecServerCertificateAlias,
                        searchDomains, dnsServers, forwardingRoutes,
                        username, password);
                // Returns only on success. A RemoteException falls through to the RuntimeException
                // below without its cause.
                return;
            } catch (RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Removes VPN configuration from device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param name Name of configuration.
     * @return true if configuration was successfully removed.
     */
    public boolean removeVpnConfiguration(ComponentName admin, String name) {
        if (mService != null) {
            try {
                // A transport failure throws below instead of returning false, so false comes only
                // from the service.
                return mService.removeVpnConfiguration(admin, name);
            } catch (RemoteException e) {
            }
        }

        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Adds new EAS email account to device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param displayName The display name of the account.
     * @param emailAddress The email address.
     * @param username The username of the account
     * @param password The password of the account
     * @param domain The domain field
     * @param serverAddress The server address
     * @param port The port address, typically 443
     * @param security The SSL security flags
     * @param trustAllCerts Whether to accept all certs, should be false in a real system
     * @param smimeCertificateAlias The alias for the S/MIME certificate. Passing null will revoke existing certificate
     * @param clientCertificateAlias The alias for the Client certificate. Passing null will revoke existing certificate
     * @param emailSyncEnabled Whether to sync emails
     * @param contactSyncEnabled Whether to sync contacts
     * @param calendarSyncEnabled Whether to sync calendar
     * @throws IllegalStateException if fails to add new Eas account.
     * @throws IllegalArgumentException If method is called with improper arguments.
     */
    public void addEasAccount(ComponentName admin, String displayName,
            String emailAddress, String username, String password, String domain,
            String serverAddress, int port, String security, boolean trustAllCerts,
            String smimeCertificateAlias, String clientCertificateAlias, boolean emailSyncEnabled,
            boolean contactSyncEnabled, boolean calendarSyncEnabled) {

        // A fresh latch per call, so a count-down left over from an earlier request cannot release
        // this wait. The latch, mEmailAddress and mEmailResponseIntent are single instance fields.
        // One instance can therefore have only one account request in flight at a time.
        mEmailLatch = new CountDownLatch(1);
        final IntentFilter filter = new IntentFilter(EAS_RESULT_ACTION);
        // Only broadcasts from senders holding CREATE_ACCOUNT_SILENT_PERMISSION reach
        // mEmailReceiver. No scheduler Handler is given, so onReceive runs on the main thread.
        // This method must be called from another thread. Otherwise the reply cannot be delivered
        // while await blocks, and the call ends only after the full timeout.
        mContext.registerReceiver(mEmailReceiver, filter,
                CREATE_ACCOUNT_SILENT_PERMISSION, null);
        if (mService != null) {
            try {
                // The response slot is cleared and the address set before the service is asked to
                // create the account. A reply that arrives before await is reached is then still
                // matched and kept.
                mEmailResponseIntent = null;
                mEmailAddress = emailAddress;
                mService.addEasAccount(admin, displayName, emailAddress, username, password,
                        domain, serverAddress, port, security, trustAllCerts, smimeCertificateAlias,
                        clientCertificateAlias, emailSyncEnabled, contactSyncEnabled,
                        calendarSyncEnabled,
                        UserHandle.myUserId());

                // Blocks for up to EMAIL_BROADCAST_RECEIVE_TIMEOUT, 60 seconds. The result is true
                // only when the receiver matched a reply and counted down.
                boolean wasBroadcastReceived = mEmailLatch.await(
                        EMAIL_BROADCAST_RECEIVE_TIMEOUT, TimeUnit.SECONDS);
                // The receiver is removed as soon as the wait ends, whether or not a reply came. A
                // reply for this address that arrives later is not recorded.
                mContext.unregisterReceiver(mEmailReceiver);

                // onReceive stores the intent before counting down, so a true wait result always
                // comes with a stored intent. In practice this branch means the 60-second timeout
                // expired.
                if (mEmailResponseIntent == null || !wasBroadcastReceived) {
                    throw new IllegalStateException(
                            "Did not get a reply from email application");
                }

                // A reply without the success extra counts as a failure, since the default is
                // false.
                boolean success =
                        mEmailResponseIntent.getBooleanExtra(EMAIL_SUCCESS_STATUS_NAME, false);
                if (!success) {
                    String errorDescription =
                            mEmailResponseIntent.getStringExtra(EMAIL_ERROR_DESCRIPTION_NAME);
                    boolean isIllegalStateError =
                            mEmailResponseIntent.getBooleanExtra(EMAIL_ILLEGAL_STATE_ERROR_NAME,
                                    false);
                    // The reply decides which exception the caller sees. The illegal-state flag
                    // selects IllegalStateException. Anything else, including a missing flag,
                    // selects IllegalArgumentException. The message is the reply's error
                    // description and is null if that extra is absent.
                    if (isIllegalStateError) {
                        throw new IllegalStateException(errorDescription);
                    } else {
                        throw new IllegalArgumentException(errorDescription);
                    }
                }

                // The intent is back from the email application and the account was successfully
                // added.

                return;
            } catch (InterruptedException e) {
                // Interruption of the wait surfaces as IllegalStateException rather than as a
                // service failure.
                mContext.unregisterReceiver(mEmailReceiver);
                throw new IllegalStateException(
                            "Adding EAS account operation was interrupted.");
            } catch (RemoteException e) {
                // Rethrow below, outside the try/catch
            }
        }

        // Reached when the service is absent or the service call threw RemoteException. The
        // original exception is not attached.
        mContext.unregisterReceiver(mEmailReceiver);
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Adds new POP/IMAP email account to the device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param displayName The display name of the account.
     * @param emailAddress The email address.
     * @param password The password of the account
     * @param protocol Must be either 'imap' or 'pop3'
     * @param inboundLogin The username of the account
     * @param inboundServer The hostname of the server
     * @param inboundPort The port to use, typically 993
     * @param inboundSecurity The SSL security flags
     * @param outboundLogin The username of the account
     * @param outboundServer The hostname of the server
     * @param outboundPort The port to use, typically 465
     * @param outboundSecurity The SSL security flags
     * @param trustAllCerts Whether to accept all certs, should be false in a real system
     * @param certificateAlias alias that points to a certificate.
     * @throws IllegalStateException if fails to add new email account.
     * @throws IllegalArgumentException If method is called with improper arguments.
     */
    public void addEmailAccount(
            final ComponentName admin, String displayName, String emailAddress, String password,
            String protocol, String inboundLogin, String inboundServer, int inboundPort,
            String inboundSecurity, String outboundLogin, String outboundServer, int outboundPort,
            String outboundSecurity, boolean trustAllCerts, String certificateAlias) {
        // Same request-and-wait sequence as addEasAccount, with a fresh latch and a receiver
        // limited to CREATE_ACCOUNT_SILENT_PERMISSION senders that runs on the main thread. The
        // same single-request and calling-thread rules apply.
        mEmailLatch = new CountDownLatch(1);
        final IntentFilter filter = new IntentFilter(EAS_RESULT_ACTION);
        mContext.registerReceiver(mEmailReceiver, filter,
                CREATE_ACCOUNT_SILENT_PERMISSION, null);

        if (mService != null) {
            try {
                mEmailResponseIntent = null;
                mEmailAddress = emailAddress;
                mService.addEmailAccount(admin, displayName, emailAddress, password, protocol,
                        inboundLogin, inboundServer, inboundPort, inboundSecurity,
                        outboundLogin, outboundServer, outboundPort, outboundSecurity,
                        trustAllCerts, certificateAlias, UserHandle.myUserId());


                // Waits for up to 60 seconds for a reply carrying the same email address as this
                // request.
                boolean wasBroadcastReceived = mEmailLatch.await(
                        EMAIL_BROADCAST_RECEIVE_TIMEOUT, TimeUnit.SECONDS);
                mContext.unregisterReceiver(mEmailReceiver);

                if (mEmailResponseIntent == null || !wasBroadcastReceived) {
                    throw new IllegalStateException(
                            "Did not get a reply from email application");
                }

                boolean success =
                        mEmailResponseIntent.getBooleanExtra(EMAIL_SUCCESS_STATUS_NAME, false);
                if (!success) {
                    String errorDescription =
                            mEmailResponseIntent.getStringExtra(EMAIL_ERROR_DESCRIPTION_NAME);
                    boolean isIllegalStateError =
                            mEmailResponseIntent.getBooleanExtra(EMAIL_ILLEGAL_STATE_ERROR_NAME,
                                    false);
                    if (isIllegalStateError) {
                        throw new IllegalStateException(errorDescription);
                    } else {
                        throw new IllegalArgumentException(errorDescription);
                    }
                }

                // The intent is back from the email application and the account was successfully
                // added.

                return;
            } catch (InterruptedException e) {
                mContext.unregisterReceiver(mEmailReceiver);
                throw new IllegalStateException(
                            "Adding email account operation was interrupted.");
            } catch (RemoteException e) {
                // Rethrow below, outside the try/catch
            }
        }

        mContext.unregisterReceiver(mEmailReceiver);
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Remove email account from device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param emailAddress The email address of the account to be removed.
     * @throws IllegalArgumentException If method is called with improper arguments.
     */
    public void removeEmailAccount(ComponentName admin, String emailAddress) {
        if (mService != null) {
            try {
                mService.removeEmailAccount(admin, emailAddress, UserHandle.myUserId());
                return;
            } catch (RemoteException e) {
            }
        }

        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Written by the requesting thread and by onReceive on the main thread. Visibility of the
     * response relies on the ordering inside onReceive.
     */
    private Intent mEmailResponseIntent = null;
    private String mEmailAddress;
    private CountDownLatch mEmailLatch;

    /**
     * Shared by addEasAccount and addEmailAccount. It is registered only for the duration of one
     * request.
     */
    final BroadcastReceiver mEmailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.e(TAG, "Unexpected email response");
                 return;
            }

            // Replies for any other address are ignored and leave the latch untouched. With a null
            // or empty request address nothing ever matches, so the requesting call waits the full
            // 60 seconds and then throws IllegalStateException.
            if (!TextUtils.isEmpty(mEmailAddress) &&
                    mEmailAddress.equals(intent.getStringExtra(EMAIL_ADDRESS_NAME))) {
                // Assigned before countDown. CountDownLatch guarantees that actions before
                // countDown are visible to a thread returning from await. That is what lets the
                // waiting call read mEmailResponseIntent without further locking.
                mEmailResponseIntent = intent;
                mEmailLatch.countDown();
            }
        }
    };

    /**
     * Indicate that policy set roaming call limit have done.
     * @deprecated
     * @hide
     */
    public static final int ROAMING_CALL_LIMIT_SUCCESS = 0;

    /**
     * Indicate that policy set roaming call limit have failed.
     * @deprecated
     * @hide
     */
    public static final int ROAMING_CALL_LIMIT_ERROR = 1;

    /**
     * Indicate that policy set roaming data limit have done.
     * @deprecated
     * @hide
     */
    public static final int ROAMING_DATA_LIMIT_SUCCESS = 0;

    /**
     * Indicate that policy set roaming data limit have failed.
     * @deprecated
     * @hide
     */
    public static final int ROAMING_DATA_LIMIT_ERROR = 1;

    /**
     * Indicate that policy of roaming data limit have not been set.
     * @deprecated
     * @hide
     */
    public static final int ROAMING_DATA_DISABLED = 2;

    /** The amount of roaming data that is considered reasonable to use.
     * @deprecated
     * @hide
     */
    public static final long ROAMING_DATA_THRESHOLD = 5 * 1024 * 1024;

    /**
     * Retrieves a list of names of all configured VPN configurations.
     *
     * @return names of all configured VPN configurations.
     */
    public List<String> getVpnConfigurationNames() {
       // An absent service throws, but a RemoteException is swallowed and the method returns null.
       // Callers must handle both a thrown exception and a null list.
       if (mService != null) {
           try {
               return mService.getVpnConfigurationNames();
           } catch (RemoteException e) {
           }
       } else {
           throw new RuntimeException("Internal service is unavailable.");
       }

       return null;
    }

    /**
     * Install certificate to User Certificate Store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param certificate certificate in DER format
     * @param type of the certificate to be installed
     * @return error code, refer to CERTIFICATE_INSTALLATION_* in SomcDevicePolicyManager.
     *         alias of successfully installed certificate can be found through extras
     *         using key EXTRAS_KEY_CERT_ALIAS.
     * @throws IllegalArgument exception, if certificate is serialized incorrectly, e.g.
     *                          when sent over binder interface.
     * @note Application calling this method should call removeCertFromAms if
     *       installation of certificate failed for some reason,
     *       e.g. if keystore is locked.
     */
    public int installCertFromDer(ComponentName admin, byte[] certificate, int type) {
        // Install with the confirmation prompt shown and no certificate chain.
        return installCertFromDer(admin, certificate, type, false, null);
    }


    /**
     * Install certificate to User Certificate Store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param certificate certificate in DER format
     * @param type type of the certificate to be installed
     * @param silent if set to true, will not show a popup to user asking for confirmation.
     *               This operation will fail if silent flag is enabled but system is
     *               not powerful enough to perform freeing up space by itself, or by asking
     *               user to do so.
     * @return error code, refer to {@code CERTIFICATE_INSTALLATION_*} in SomcDevicePolicyManager.
     *         alias of successfully installed certificate can be found through extras
     *         using key {@code EXTRAS_KEY_CERT_ALIAS}.
     * @throws IllegalArgument exception, if certificate is serialized incorrectly, e.g.
     *                          when sent over binder interface.
     * @note Application calling this method should call removeCertFromAms if
     *       installation of certificate failed for some reason,
     *       e.g. if keystore is locked.
     */
    public int installCertFromDer(ComponentName admin, byte[] certificate, int type,
            boolean silent) {
        // Install without a certificate chain.
        return installCertFromDer(admin, certificate, type, silent, null);
    }

    /**
     * Install certificates to User Certificate Store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param certificate certificate in DER format
     * @param type type of the certificate to be installed
     * @param silent if set to true, will not show a popup to user asking for confirmation.
     *               This operation will fail if silent flag is enabled but system is
     *               not powerful enough to perform freeing up space by itself, or by asking
     *               user to do so.
     * @param certPath if the installed certificate is part of a complete
     *            certificate chain, all this chain should be presented to ensure
     *            reliable uninstallation. If the certificate is self-signed, or if there is no
     *            intermediate chain, certPath should be null.
     * @return error code, refer to {@code CERTIFICATE_INSTALLATION_*} in SomcDevicePolicyManager.
     *         alias of successfully installed certificate can be found through extras
     *         using key {@code EXTRAS_KEY_CERT_ALIAS}.
     * @throws IllegalArgument exception, if certificate is serialized incorrectly, e.g.
     *                          when sent over binder interface.
     * @note Application calling this method should call removeCertFromAms if
     *       installation of certificate failed for some reason,
     *       e.g. if keystore is locked.
     */
    public int installCertFromDer(ComponentName admin, byte[] certificate, int type,
            boolean silent, CertPath certPath) {
        // The keystore lock is checked before anything else. A locked keystore returns
        // CERTIFICATE_INSTALLATION_LOCKED even when the service is absent, and nothing is sent.
        KeyStore ks = KeyStore.getInstance();
        if (!ks.isUnlocked()) {
            return CERTIFICATE_INSTALLATION_LOCKED;
        }

        if (mService != null) {
            byte[] encoded = null;
            // The optional chain is sent as encoded bytes, with null meaning no chain. An encoding
            // failure returns CERTIFICATE_INSTALLATION_CERTPATH_INVALID without contacting the
            // service.
            if (certPath != null) {
                try {
                    encoded = certPath.getEncoded();
                } catch (CertificateEncodingException e) {
                    Log.e(TAG, "Failed to encode certificates ", e);
                    return CERTIFICATE_INSTALLATION_CERTPATH_INVALID;
                }
            }
            try {
                return mService.installCertFromDer(admin, certificate, type, silent, encoded,
                        UserHandle.myUserId());
            } catch (RemoteException e) {
            }
        }
        // Service errors throw rather than return CERTIFICATE_INSTALLATION_FAILED. Negative codes
        // come only from the checks above or from the service.
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Install certificate bundle to User Certificate Store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param certificate certificate in PKCS12 format
     * @param alias installed certificates are identified by alias.
     * @param password decryption password for the certificate
     * @param type type of the certificate to be installed
     * @return error code, refer to CERTIFICATE_INSTALLATION_* in SomcDevicePolicyManager.
     *         successfully installed certificate's alias is filled in to
     *         the {@code installedAlias}.
     *         alias of successfully installed certificate can be found through extras
     *         using key {@code EXTRAS_KEY_CERT_ALIAS}.
     * @throws IllegalArgument exception, if certificate or alias are zero-length strings
     *                          or null, or if they are serialized incorrectly, e.g.
     *                          when sent over binder interface.
     * @note Application calling this method should call removeCertFromAms if
     *       installation of certificate failed for some reason,
     *       e.g. if keystore is locked
     *       Application which holds {@link SOM_C_PROT_PERMISSION_INSTALL_CERT_FROM_PKCS12} permission
     *       may try to install PKCS12 bundles which may contain several certificates. Application
     *       is responsible to call removeCertFromAms in case same alias already exists and only part of the
     *       certificates in the bundle were installed successfully.
     */
    public int installCertFromPkcs12(ComponentName admin, byte[] certificate, String alias,
            String password, int type) {
        // Install with the confirmation prompt shown and no certificate chain.
        return installCertFromPkcs12(admin, certificate, alias, password, type, false, null);
    }

    /**
     * Install certificate bundle to User Certificate Store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param certificate certificate in PKCS12 format
     * @param alias installed certificates are identified by alias.
     * @param password decryption password for the certificate
     * @param type type of the certificate to be installed
     * @param silent if set silent to true, will not show a popup to user asking for confirmation.
     *               This operation will fail if silent flag is enabled but system is
     *               not powerful enough to perform freeing up space by itself, or by asking
     *               user to do so.
     * @return error code, refer to CERTIFICATE_INSTALLATION_* in SomcDevicePolicyManager.
     *         successfully installed certificate's alias is filled in to
     *         the {@code installedAlias}.
     *         alias of successfully installed certificate can be found through extras
     *         using key {@code EXTRAS_KEY_CERT_ALIAS}.
     * @throws IllegalArgument exception, if certificate or alias are zero-length strings
     *                          or null, or if they are serialized incorrectly, e.g.
     *                          when sent over binder interface.
     * @note Application calling this method should call removeCertFromAms if
     *       installation of certificate failed for some reason,
     *       e.g. if keystore is locked
     *       Application which holds {@link SOM_C_PROT_PERMISSION_INSTALL_CERT_FROM_PKCS12} permission
     *       may try to install PKCS12 bundles which may contain several certificates. Application
     *       is responsible to call removeCertFromAms in case same alias already exists and only part of the
     *       certificates in the bundle were installed successfully.
     */
    public int installCertFromPkcs12(ComponentName admin, byte[] certificate, String alias,
            String password, int type, boolean silent) {
        // Install without a certificate chain.
        return installCertFromPkcs12(admin, certificate, alias, password, type, silent, null);
    }


    /**
     * Install certificate bundle to User Certificate Store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param bundle certificate in PKCS12 format
     * @param alias installed certificates are identified by alias.
     * @param password decryption password for the certificate
     * @param type type of the certificate to be installed
     * @param silent if set silent to true, will not show a popup to user asking for confirmation.
     *               This operation will fail if silent flag is enabled but system is
     *               not powerful enough to perform freeing up space by itself, or by asking
     *               user to do so.
     * @param certPath if the installed certificate is part of a complete
     *            certificate chain, all this chain should be presented to ensure
     *            reliable uninstallation. If the certificate is self-signed, or if there is no
     *            intermediate chain, certPath should be null.
     * @return error code, refer to CERTIFICATE_INSTALLATION_* in SomcDevicePolicyManager.
     *         successfully installed certificate's alias is filled in to
     *         the {@code installedAlias}.
     *         alias of successfully installed certificate can be found through extras
     *         using key {@code EXTRAS_KEY_CERT_ALIAS}.
     * @throws IllegalArgument exception, if certificate or alias are zero-length strings
     *                          or null, or if they are serialized incorrectly, e.g.
     *                          when sent over binder interface.
     * @note Application calling this method should call removeCertFromAms if
     *       installation of certificate failed for some reason,
     *       e.g. if keystore is locked
     *       Application which holds {@link SOM_C_PROT_PERMISSION_INSTALL_CERT_FROM_PKCS12} permission
     *       may try to install PKCS12 bundles which may contain several certificates. Application
     *       is responsible to call removeCertFromAms in case same alias already exists and only part of the
     *       certificates in the bundle were installed successfully.
     */
    public int installCertFromPkcs12(ComponentName admin, byte[] bundle, String alias,
            String password, int type, boolean silent, CertPath certPath) {

        // Same order as installCertFromDer: keystore lock first, then certPath encoding, then the
        // service call.
        KeyStore ks = KeyStore.getInstance();
        if (!ks.isUnlocked()) {
            return CERTIFICATE_INSTALLATION_LOCKED;
        }

        if (mService != null) {
            byte[] encoded = null;
            if (certPath != null) {
                try {
                    encoded = certPath.getEncoded();
                } catch (CertificateEncodingException e) {
                    Log.e(TAG, "Failed to encode certificates ", e);
                    return CERTIFICATE_INSTALLATION_CERTPATH_INVALID;
                }
            }
            try {
                return mService.installCertFromPkcs12(admin, bundle, alias, password, type, silent,
                        encoded, UserHandle.myUserId());
            } catch (RemoteException e) {
            }
        }

        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Add packages to specified list. non-existing applications are silently
     * ignored when this method is submitted. System packages are not allowed in
     * the lists.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packageNames the packages to add to the list
     * @param listType this param should be one of the following:
     *            {@link #BLACK_LIST} {@link #WHITE_LIST}
     *            {@link #INSTALLATION_BLACK_LIST} {@link #INSTALLATION_WHITE_LIST}
     *            {@link #UNINSTALLATION_BLACK_LIST} {@link #UNINSTALLATION_WHITE_LIST}
     * @throws IllegalArgumentException check all constants in this class excluding leading
     *                          {@link #WHITE_LIST}.}
     */
    public void addApplicationsToList(ComponentName admin, String[] packageNames,
            int listType) {
        if (mService != null) {
            try {
                // Applies to the calling process's user. A RemoteException is only logged, so the
                // caller cannot tell that the list was left unchanged.
                mService.addApplicationsToList(admin, packageNames, listType, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Checks if app is disabled. For example if it is on blacklist.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packageName the package name of the application to be checked
     * @return return true if the package is disabled.
     * @hide
     */
    public boolean isApplicationDisabled(ComponentName admin, String packageName) {
        return isApplicationDisabled(admin, packageName, UserHandle.myUserId());
    }

    /**
     * Checks if application is disabled. For example if it is on blacklist.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packageName the package name of the application to be checked
     * @param userId user id
     * @return return true if the package is disabled.
     */
    public boolean isApplicationDisabled(ComponentName admin, String packageName, int userId) {
        if (mService != null) {
            try {
                // An unreachable service reads as not disabled.
                return mService.isApplicationDisabled(admin, packageName, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }

        return false;
    }

    /**
     * Checks if application is listed in specified list either blacklist or
     * whitelist
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packageName application package name
     * @param listType {@link #BLACK_LIST} or {@link #WHITE_LIST}
     * @return returns true if app is listed in the list specified.
     */
    public boolean isApplicationListed(ComponentName admin, String packageName, int listType) {
        if (mService != null) {
            try {
                // An unreachable service reads as not listed.
                return mService.isApplicationListed(admin, packageName, listType, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }

        return false;
    }

    /**
     * Checks if application is listed in specified list either blacklist or
     * whitelist
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packageName application package name
     * @param listType {@link #BLACK_LIST} or {@link #WHITE_LIST}
     * @param userId user id
     * @return returns true if app is listed in the list specified.
     */
    public boolean isApplicationListed(ComponentName admin, String packageName, int listType, int userId) {
        if (mService != null) {
            try {
                return mService.isApplicationListed(admin, packageName, listType, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }

        return false;
    }

    /**
     * Remove packages from specified list.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packageNames package names to be removed from the specified list
     * @param listType the list type to remove desired packages from
     *            this called with disallowing system application.
     * @throws IllegalArgumentException if called with invalid package name or
     */
    public void removeApplicationsFromList(ComponentName admin, String[] packageNames,
      int listType) {
        if (mService != null) {
            try {
                // Failures are only logged. The list is left as the service last had it.
                mService.removeApplicationsFromList(admin, packageNames, listType, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Remove all packages from specified list. Due to Android limitations
     * the package installation blacklist can only be cleared if there
     * are no administrator applications installed on the device.
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param listTypeOpt {@link #BLACK_LIST} {@link #WHITE_LIST}
     * {@link #INSTALLATION_BLACK_LIST} {@link #INSTALLATION_WHITE_LIST}
     * {@link #UNINSTALLATION_BLACK_LIST} {@link #UNINSTALLATION_WHITE_LIST}
     * @throws IllegalArgumentException check all constants in this class excluding leading
     *                          {@link #WHITE_LIST}
     */
    public void removeAllApplicationsFromList(ComponentName admin, int listTypeOpt) {
        if (mService != null) {
            try {
                // Failures are only logged. The list is left as the service last had it.
                mService.removeAllApplicationsFromList(admin, listTypeOpt, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Get the device rooting status of the managed device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @return The rooting status of the device, or {@link #ROOTING_STATUS_ERROR}
     *         if the status could not be checked.
     */
    public int getDeviceRootingStatus(ComponentName admin) {
        if (mService != null) {
            try {
                // ROOTING_STATUS_ERROR is 0, the same value as
                // UNCONTROLLED_ROOTING_STATUS_NOT_ROOTED, but it belongs to this method only.
                // getUncontrolledRootingStatus throws instead of returning an error value.
                return mService.getDeviceRootingStatus(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        return ROOTING_STATUS_ERROR;
    }

    /**
    * Returns the device rooting related information.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @return The rooting information of the device. Possible values are:
    * {@link #UNCONTROLLED_ROOTING_STATUS_NOT_ROOTED},
    * {@link #UNCONTROLLED_ROOTING_STATUS_ROOTED},
    * {@link #UNCONTROLLED_ROOTING_STATUS_UNKNOWN},
    */
    public int getUncontrolledRootingStatus(ComponentName admin) {
        if (mService != null) {
            try {
                return mService.getUncontrolledRootingStatus(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        // Reached after a logged RemoteException as well as when the service is absent.
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Returns true if a recovery password has been saved for a given user.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param userId The user on which the password has been saved.
    * @return True as long as we have a password saved for the given user.
    */
    public boolean isRecoveryPasswordSaved(ComponentName admin, int userId) {
        if (mService != null) {
            try {
                return mService.isRecoveryPasswordSaved(admin, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
         }
        // false on failure, the same answer as no password saved.
        return false;
    }

    /**
    * Store a recovery password to the Encrypted password table in secure storage
    * Encryption needs to be initialized before using this.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param pw the password or security code
    * @param userId which user to save the password on
    */
    public void saveRecoveryPassword(ComponentName admin, String pw, int userId) {
        if (mService != null) {
            try {
                // A failed save is only logged, so isRecoveryPasswordSaved is the way to confirm
                // it.
                mService.saveRecoveryPassword(admin, pw, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
    * Informs users that the password has been successfully entered in the recovery mode.
    *
    * @param userId The user on which the password was used.
    */
    public void reportSuccessfulRecoveryPasswordAttempt(int userId) {
        if (mService != null) {
            try {
                mService.reportSuccessfulRecoveryPasswordAttempt(userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
    * Sets an enterprise ApnInfo APN.
    * @param who {@link DeviceAdminReceiver} this request is associated with.
    * @param info ApnInfo instance containing all information about APN.
    * @return apnId - id of inserted apn or -1 if operation was not successful
    */
    public int addApn(ComponentName who, ApnInfo info) {
        if (mService != null) {
            try {
                // The service reports an unsuccessful insert as -1, while a transport failure
                // throws below.
                return mService.addApn(who, info);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Selects the chosen APN and sets it as the only enabled. The rest of APNs stays disabled even after reboot.
    * For a SONY default APN a new APN with same the values will be created.
    * By parameter the new APN can be locked unless a policy is installed again.
    *
    * @param who {@link DeviceAdminReceiver} this request is associated with.
    * @param id ApnInfo id of desired APN from table telephony.carriers.
    * @param isFixed If APN should be locked on selected one until policy removal.
    * @return false if the provided id does not exist.
    */
    public boolean activateApn(ComponentName who, int id, boolean isFixed) {
        if (mService != null) {
            try {
                // false means the id does not exist. Transport failures throw below instead.
                return mService.activateApn(who, id, isFixed);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Removes APN specified by id from list of available channels.
    *
    * @param who {@link DeviceAdminReceiver} this request is associated with.
    * @param id ApnInfo id of desired APN from table telephony.carriers
    * @return returns true if APN successfully deleted.
    */
    public boolean removeApn(ComponentName who, int id) {
        if (mService != null) {
            try {
                return mService.removeApn(who, id);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Returns the list of all APNs provided by user.
    */
    public List<ApnInfo> getApnList() {
        // Upper bound on APN entries fetched per getApnInfo call, which keeps each binder
        // transaction bounded.
        final int MAX_APNS_DOWNLOAD = 100;

        if (mService != null) {
            try {
                // Opening the session gives the number of entries. The result array is sized from
                // this count once, and the loop reads exactly this many entries. A count of 0
                // skips the loop and yields an empty list.
                int apnCount = mService.startGetAllApnInfoSession();
                ApnInfo[] fullApnArray = new ApnInfo[apnCount];
                int offset = 0;

                while (offset < apnCount) {
                    int numApnsToCopy = MAX_APNS_DOWNLOAD;
                    ApnInfo[] tApnArray = null;

                    // we don't want to give the binder more than is necessary
                    if (offset + MAX_APNS_DOWNLOAD > apnCount) {
                        // The last page asks only for the remainder. With 250 entries the calls
                        // are (0, 100), (100, 100) and (200, 50).
                        numApnsToCopy = apnCount - offset;
                    }

                    tApnArray = mService.getApnInfo(offset, numApnsToCopy);

                    // The service must return at least numApnsToCopy entries. A shorter or null
                    // array makes System.arraycopy throw, which is not a RemoteException and so
                    // propagates after the session is closed.
                    System.arraycopy(tApnArray, 0, fullApnArray, offset, numApnsToCopy);
                    offset += numApnsToCopy;
                }
                // Copied into an ArrayList because Arrays.asList returns a fixed-size view. The
                // caller gets a list it can add to and remove from.
                return new ArrayList<ApnInfo>(Arrays.asList(fullApnArray));

            } catch (RemoteException e) {
                // After logging, control passes through the finally block and then to the
                // RuntimeException below. A RemoteException never yields a partial list.
                Log.e(TAG, "Failed talking with device policy service", e);
            } finally {
                try {
                    // The session is closed on every exit, including the successful return and a
                    // failed startGetAllApnInfoSession. If closing fails, the RuntimeException
                    // thrown here replaces the list that would otherwise have been returned.
                    mService.closeAllApnSession();
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    throw new RuntimeException("Internal service is unavailable.");
                }
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Returns the APN id that is enabled currently or -1 if there is no enabled APN.
    */
    public int getActiveApn() {
        if (mService != null) {
            try {
                return mService.getActiveApn();
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Simulate power softkey press to reboot device. Results identical
    * to using power softkey.
    *
    * @return boolean - true if initiation is successful.
    */
    public boolean reboot() {
        if (mService != null) {
            try {
                // A RemoteException is logged and then also turned into the RuntimeException
                // below.
                return mService.reboot();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Simulate power softkey press to turn off device. Results identical
    * to using power softkey.
    *
    * @return boolean - true if initiation is successful.
    */
    public boolean shutdown() {
        if (mService != null) {
            try {
                return mService.shutdown();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
    * Locks top activity so device stay locked to one app.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param packageName The package to lock the top activity to.
    * @deprecated use {@link android.app.admin.DevicePolicyManager#setLockTaskPackages(ComponentName, String[]) }
    *  and {@link android.app.ActivityManager#startLockTaskMode} instead.
    */
    public void lockTopActivity(ComponentName admin, String packageName) {
        if (mService != null) {
            try {
                mService.lockTopActivity(admin, packageName, UserHandle.myUserId());
            } catch(RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
    * Returns a map containing list of device apps and their state of lock top activity.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @deprecated {@link android.app.admin.DevicePolicyManager#getLockTaskPackages(ComponentName)}
    * and {@link android.app.ActivityManager#isInLockTaskMode} should be used instead.
    */
    public Map<String, Integer> getLockTopActivityStatus(ComponentName admin) {
        if (mService != null) {
            try {
                return mService.getLockTopActivityStatus(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
                // null covers both a failed call and an absent service.
                return null;
            }
        }
        return null;
    }

    /**
    * Locks the location settings on or off permanently.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param setOn shows if we want location turned on or off
    * @param callback class inherited from LocationObserverBase containing a callback function
    * which receives the result of request.
    */
    public void setLocationSettingFixedOn(ComponentName admin, boolean setOn, LocationObserverBase callback) {
        if (mService != null) {
            try {
                // callback.getBinder() is evaluated before the call, so a null callback throws
                // NullPointerException whenever the service is present. With no service the method
                // does nothing.
                mService.setLocationSettingFixedOn(admin, setOn, callback.getBinder(), UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
    * Install a apk given by a Uri input to device.
    * In order to create an InputStream, Uri should have a file scheme.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param onlyCurrentUser true for installing only for current user, false for installing for all users.
    * @param packageUri a Uri containing path to file to be installed on device.
    * @param callback class inherited from InstallObserverBase containing callback function
    *        with which the installation result can be posted to caller.
    * @return a value that will be of either, value < 0 error code
    *                                         or, value > 0 sessionId
    * @throws IllegalArgumentException when packageUri is not a file Uri or callback is null
    * @deprecated use {@link ISomcDevicePolicyManager#startInstallationSession()} and {@link ISomcDevicePolicyManager#pushInstallationData()} instead.
    */
    public int installPackage(ComponentName admin, boolean onlyCurrentUser, Uri packageUri, InstallObserverBase callback) {
        return installPackage(admin, onlyCurrentUser, packageUri, callback, null);
    }

    /**
    * Install a apk given by a Uri input to device.
    * In order to create an InputStream, Uri should have a file scheme.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param onlyCurrentUser true for installing only for current user, false for installing for all users.
    * @param packageUri a Uri containing path to file to be installed on device.
    * @param callback class inherited from InstallObserverBase containing callback function
    *        with which the installation result can be posted to caller.
    * @param certPath if the installed certificate is part of a complete
    *            certificate chain, all this chain should be presented to ensure
    *            reliable uninstallation. If the certificate is self-signed, or if there is no
    *            intermediate chain, certPath should be null.
    * @return a value that will be of either, value < 0 error code
    *                                         or, value > 0 sessionId
    * @throws IllegalArgumentException when packageUri is not a file Uri or callback is null
    * @deprecated use {@link ISomcDevicePolicyManager#startInstallationSession()} and {@link ISomcDevicePolicyManager#pushInstallationData()} instead.
    */
    public int installPackage(ComponentName admin, boolean onlyCurrentUser, Uri packageUri,
            InstallObserverBase callback, CertPath certPath) {
        // These arguments are validated before the service check, so a bad argument throws
        // IllegalArgumentException even when the service is absent. The scheme must equal "file"
        // exactly. Other schemes, a Uri without a scheme, a null Uri and a null callback are all
        // rejected.
        if (packageUri == null || packageUri.getScheme() == null ||
                !packageUri.getScheme().equals("file") || callback == null) {
            Log.e(TAG, "Illegal Argument");
            throw new IllegalArgumentException();
        }

        // Every path below either returns directly or assigns ret, so this initial 0 never reaches
        // the caller.
        int ret = 0;

        // The package file must be located inside the files directory of the caller
        try {
            final String fileCanonicalPath = new File(packageUri.getPath()).getCanonicalPath();
            final String filesCanonicalPath = mContext.getFilesDir().getCanonicalPath();
            // The separator is appended so that only files strictly inside the files directory
            // match. With a files directory of /x/files, the path /x/files2/a.apk shares the text
            // prefix /x/files but fails against /x/files/. The directory itself fails too. Any
            // such path is refused with INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PATH before the
            // file is opened or sent.
            if (!fileCanonicalPath.startsWith(filesCanonicalPath + File.separator)) {
                return INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PATH;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to install due to invalid path", e);
            return INSTALL_PACKAGE_INTERNAL_FAILURE;
        }
        try {
            // The mode is read only after the location check has passed. stat follows symbolic
            // links, so the mode tested belongs to the target file. An ErrnoException, for example
            // for a file that does not exist, maps to INSTALL_PACKAGE_INTERNAL_FAILURE rather than
            // to a refusal code.
            StructStat stat = Os.stat(packageUri.getPath());
            // Only the write bit for others is tested. Mode 0644 (rw-r--r--) and 0664 pass, while
            // 0646 or 0666 has S_IWOTH set and is refused with
            // INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PERMISSION. Group write and all read bits
            // play no part.
            if ((stat.st_mode & OsConstants.S_IWOTH) != 0) {
                Log.e(TAG, "Failed to install due to invalid file permission: "
                        + "file must not be world-writable");
                return INSTALL_PACKAGE_REQUEST_REFUSE_INVALID_PERMISSION;
            }
        } catch (ErrnoException e) {
            Log.e(TAG, "Failed to install due to unknown reason", e);
            return INSTALL_PACKAGE_INTERNAL_FAILURE;
        }
        byte[] encoded = null;
        // A certificate path that cannot be encoded counts as an internal failure here. The
        // certificate install methods return CERTIFICATE_INSTALLATION_CERTPATH_INVALID for the
        // same condition. A null certPath sends null to the service.
        if (certPath != null) {
            try {
                encoded = certPath.getEncoded();
            } catch (CertificateEncodingException e) {
                Log.e(TAG, "Failed to encode certificates ", e);
                return INSTALL_PACKAGE_INTERNAL_FAILURE;
            }
        }
        if (mService != null) {
            try {
                int size = 0;
                // Chunk size for each pushInstallationData call, 65536 bytes. The same buffer is
                // reused for every chunk, so only its first size bytes are valid on each push.
                int length = 65536;// (16KBytes * 4);
                byte[] buffer = new byte[length];
                File source = new File(packageUri.getPath());
                // The file length is announced when the session opens, before any data is sent.
                // The pushes that follow together carry the bytes actually read from the stream.
                long rawSize = source.length();
                // The session is opened before the file stream, so a rejected session costs no
                // file reading. INVALID_SESSION_ID (-1) from the service becomes
                // INSTALL_PACKAGE_INTERNAL_FAILURE, which has the same value -1.
                int sessionId = mService.startInstallationSession(admin, encoded, callback.getBinder(), rawSize);
                if (sessionId == SomcDevicePolicyManager.INVALID_SESSION_ID) {
                    return INSTALL_PACKAGE_INTERNAL_FAILURE;
                }
                FileInputStream is = null;
                try {
                    is = new FileInputStream(packageUri.getPath());
                    // read returns -1 only at end of file, and with a non-empty buffer it
                    // otherwise returns at least one byte. Every push therefore carries 1 to 65536
                    // bytes. A 150000-byte file is sent as 65536, 65536 and 18928 bytes in three
                    // calls. An empty file sends no data and goes straight to commit.
                    while ((size = is.read(buffer)) >= 0) {
                        mService.pushInstallationData(admin, sessionId, buffer, size);
                    }
                    // Commit runs only after the whole file has been pushed. Any exception while
                    // opening, reading, pushing or committing is caught by the handler below,
                    // including a RemoteException from the service. The session is then never
                    // committed half-sent, and the call returns INSTALL_PACKAGE_INTERNAL_FAILURE.
                    mService.commitInstallation(admin, sessionId);
                    // On success the caller receives the session id rather than
                    // INSTALL_PACKAGE_SUCCESS.
                    ret = sessionId;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to install app!", e);
                    ret = INSTALL_PACKAGE_INTERNAL_FAILURE;
                } finally {
                    // The stream is closed on every path out of the inner try. A failure to close
                    // is only logged and does not change ret.
                    try {
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to close inputstream", e);
                    }
                }
            } catch (RemoteException e) {
                // Reached only when startInstallationSession itself throws. RemoteExceptions from
                // the push and commit calls are already caught as Exception in the inner block.
                Log.e(TAG, "Failed talking with device policy service", e);
                ret = INSTALL_PACKAGE_INTERNAL_FAILURE;
            }
        } else {
            ret = INSTALL_PACKAGE_INTERNAL_FAILURE;
        }

        return ret;
    }

    /**
    * Uninstall apk.
    * Calling uninstallPackage can result in a RemoteException if an old
    * application was not completely removed.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param onlyCurrentUser true for uninstalling only for current user, false for uninstalling for all users.
    * @param packageName name of the package to be uninstalled.
    * @param keepUserData boolean indicating whether user data should be kept.
    * @param callback class inherited from UninstallObserverBase containing callback function
    *        with which the uninstallation result can be posted to caller.
    * @return a value that will be of either, value < 0 error code
    *                                         or, value > 0 sessionId
    * @throws IllegalArgumentException when admin, packageName or callback parameters are null
    * @deprecated use {@link ISomcDevicePolicyManager#startUninstallationSession()} instead.
    */
    public int uninstallPackage(ComponentName admin, boolean onlyCurrentUser, String packageName, boolean keepUserData, UninstallObserverBase callback) {
        return uninstallPackage(admin, onlyCurrentUser, packageName, keepUserData, callback, null);
    }

    /**
    * Uninstall apk.
    * Calling uninstallPackage can result in a RemoteException if an old
    * application was not completely removed.
    *
    * @param admin {@link DeviceAdminReceiver} this request is associated with.
    * @param onlyCurrentUser true for uninstalling only for current user, false for uninstalling for all users.
    * @param packageName name of the package to be uninstalled.
    * @param keepUserData boolean indicating whether user data should be kept.
    * @param callback class inherited from UninstallObserverBase containing callback function
    *        with which the uninstallation result can be posted to caller.
    * @param certPath if the installed certificate is part of a complete
    *            certificate chain, all this chain should be presented to ensure
    *            reliable uninstallation. If the certificate is self-signed, or if there is no
    *            intermediate chain, certPath should be null.
    * @return a value that will be of either, value < 0 error code
    *                                         or, value > 0 sessionId
    * @throws IllegalArgumentException when admin, packageName or callback parameters are null
    * @deprecated use {@link ISomcDevicePolicyManager#startUninstallationSession()} instead.
    */
    public int uninstallPackage(ComponentName admin, boolean onlyCurrentUser, String packageName, boolean keepUserData, UninstallObserverBase callback, CertPath certPath) {

        // Checked before the service, so the exception is thrown even when the service is absent.
        if (admin == null || packageName == null || callback == null) {
            throw new IllegalArgumentException();
        }

        // get certificate stream
        byte[] encoded = null;
        // An encoding failure returns INSTALL_PACKAGE_INTERNAL_FAILURE without contacting the
        // service. A null certPath sends null.
        if (certPath != null) {
            try {
                encoded = certPath.getEncoded();
            } catch (CertificateEncodingException e) {
                Log.e(TAG, "Failed to encode certificates ", e);
                return INSTALL_PACKAGE_INTERNAL_FAILURE;
            }
        }

        if (mService != null) {
            try {
                    return mService.uninstallPackage(admin, onlyCurrentUser, packageName, keepUserData, callback.getBinder(), encoded);
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        // An absent or failing service returns INSTALL_PACKAGE_INTERNAL_FAILURE (-1) rather than
        // throwing.
        return INSTALL_PACKAGE_INTERNAL_FAILURE;

    }

    // Formats a file mode as an "rwxrwxrwx" permission string
    private static String outputFilePermission(int fileMode) {

        // Builds the owner, group and other triplets in that order from the permission bits. Mode
        // 0755 gives "rwxr-xr-x" and 0640 gives "rw-r-----". Bits outside the nine permission
        // bits, such as the file type, are ignored.
        String filePerm = "";

        // user has permission
        filePerm += (fileMode & OsConstants.S_IRUSR) == OsConstants.S_IRUSR ? "r" : "-";
        filePerm += (fileMode & OsConstants.S_IWUSR) == OsConstants.S_IWUSR ? "w" : "-";
        filePerm += (fileMode & OsConstants.S_IXUSR) == OsConstants.S_IXUSR ? "x" : "-";

        // group has permission
        filePerm += (fileMode & OsConstants.S_IRGRP) == OsConstants.S_IRGRP ? "r" : "-";
        filePerm += (fileMode & OsConstants.S_IWGRP) == OsConstants.S_IWGRP ? "w" : "-";
        filePerm += (fileMode & OsConstants.S_IXGRP) == OsConstants.S_IXGRP ? "x" : "-";

        // other have permission
        filePerm += (fileMode & OsConstants.S_IROTH) == OsConstants.S_IROTH ? "r" : "-";
        filePerm += (fileMode & OsConstants.S_IWOTH) == OsConstants.S_IWOTH ? "w" : "-";
        filePerm += (fileMode & OsConstants.S_IXOTH) == OsConstants.S_IXOTH ? "x" : "-";

        return filePerm;
    }

    /**
     * @deprecated
     * @hide
     */
    public void setRoamingLimitSimIccId(ComponentName admin, String iccId) {
        // The roaming methods in this group turn an absent service or a RemoteException into
        // RuntimeException. Only isRoamingDataLimitReached and isRoamingCallLimitReached log the
        // RemoteException first.
        if (mService != null) {
            try{
                mService.setRoamingLimitSimIccId(admin, iccId);
                return;
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public String getRoamingLimitSimIccId(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingLimitSimIccId(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public int setRoamingDataLimit(
            ComponentName admin, long limit, long resetTimeMillis) {
        if (mService != null) {
            try{
                return mService.setRoamingDataLimit(admin, limit, resetTimeMillis);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public void unsetRoamingDataLimit(ComponentName admin) {
        if (mService != null) {
            try{
                mService.unsetRoamingDataLimit(admin);
                return;
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public boolean isRoamingDataLimitSet(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.isRoamingDataLimitSet(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingDataLimit(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingDataLimit(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingDataLimitCycleDuration(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingDataLimitCycleDuration(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingDataLimitCycleStart(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingDataLimitCycleStart(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingDataUsageFromCycleStart(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingDataUsageFromCycleStart(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public boolean isRoamingDataLimitReached(int subId) {
        if (mService != null) {
            try{
                return mService.isRoamingDataLimitReached(subId);
            }
            catch(RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public boolean isRoamingDataRestrictedForSubscription(int subId) {
        if (mService != null) {
            try{
                return mService.isRoamingDataRestrictedForSubscription(subId);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public int setRoamingCallLimit(
            ComponentName admin, long limit, long resetTimeMillis) {
        if (mService != null) {
            try{
                return mService.setRoamingCallLimit(admin, limit, resetTimeMillis);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public int unsetRoamingCallLimit(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.unsetRoamingCallLimit(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingCallLimit(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingCallLimit(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public boolean isRoamingCallLimitSet(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.isRoamingCallLimitSet(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingCallLimitCycleStart(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingCallLimitCycleStart(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingCallLimitCycleDuration(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingCallLimitCycleDuration(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * @deprecated
     * @hide
     */
    public long getRoamingCallUsageFromCycleStart(ComponentName admin) {
        if (mService != null) {
            try{
                return mService.getRoamingCallUsageFromCycleStart(admin);
            }
            catch(RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     *
     * @deprecated
     * @hide
     */
    public boolean isRoamingCallLimitReached() {
        if (mService != null) {
            try{
                return mService.isRoamingCallLimitReached();
            }
            catch(RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Enable remote control.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @return The session id
     */
    public long enableRemoteControl(ComponentName admin) {
        if (mService != null) {
            try {
                // The returned id is the sessionId that injectEvent and getScreenshot expect.
                return mService.enableRemoteControl(admin);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Disable remote control.
     */
    public void disableRemoteControl() {
        if (mService != null) {
            try {
                mService.disableRemoteControl();
                // Returns only on success. A RemoteException is logged and then also thrown as
                // RuntimeException.
                return;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Injects a {@link MotionEvent} into the input flow of the device. This method
     * injects the event on next vsync instead of immediately.
     *
     * To be able to use this method caller should possess the <code>
     * com.velnenor.permission.ENABLE_REMOTE_CONTROL</code> permission.
     *
     * @param sessionId The id for the remote control session
     * @param event The {@link MotionEvent}
     */
    public void injectEvent(long sessionId, MotionEvent event) {
        if (mService != null) {
            try {
                // Failures are only logged, so the caller gets no sign that the event was not
                // injected.
                mService.injectMotionEvent(sessionId, event);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Injects a {@link KeyEvent} into the input flow of the device. This
     * method injects the event on next vsync instead of immediately.
     *
     * To be able to use this method caller should possess
     * <code>com.velnenor.permission.ENABLE_REMOTE_CONTROL</code> permission.
     *
     * @param sessionId The id for the remote control session
     * @param event The {@link KeyEvent}
     *
     * @hide
     */
    public void injectEvent(long sessionId, KeyEvent event) {
        if (mService != null) {
            try {
                // Failures are only logged, so the caller gets no sign that the event was not
                // injected.
                mService.injectKeyEvent(sessionId, event);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Captures a screenshot of the device.
     *
     * To be able to use this method caller should possess
     * <code>com.velnenor.permission.ENABLE_REMOTE_CONTROL</code> permission.
     *
     * @param sessionId The id for the remote control session
     * @return the {@link Bitmap}, or null if the capture fails to be initiated.
     */
    public Bitmap getScreenshot(long sessionId) {
        if (mService != null) {
            try {
                return mService.getScreenshot(sessionId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // null covers both an absent service and a failed call.
        return null;
    }

    /**
     * Add network packet filter rules to suppress delivery of received network packet.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packetFilterRuleBase an array of packet filter rules information.
     * @param list the packet filter rule list type, {@link #BLACK_LIST} or {@link #WHITE_LIST}.
     * @return the error code, when negative value returns. 0 means no error,
     *         and interruption or malfunction will be occurred when negative value is returned.
     */
    public long addPacketFilterRulesToList(ComponentName admin, PacketFilterRuleBase[] packetFilterRuleBase, int list) {
        if (mService != null) {
            try {
                return mService.addPacketFilterRulesToList(admin, packetFilterRuleBase, list, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
                // A RemoteException is rethrown here as RuntimeException, with a message distinct
                // from the absent-service case below.
                throw new RuntimeException("Remote Exception.");
            }
        }
        throw new RuntimeException("service is unavailable.");
    }

    /**
     * Remove all of the network packet filter rules which is set in this application from the list.
     * After this function is executed, all of the packet filter rules which is set in this application
     * are discarded from the list, so filtering behavior is back to the default behavior.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @return the error code, when negative value returns. 0 means no error,
     *         and interruption or malfunction will be occurred when negative value is returned.
     */

    public long removeAllPacketFilterRulesFromList(ComponentName admin) {
        if (mService != null) {
            try {
                return mService.removeAllPacketFilterRulesFromList(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
                // Same split as addPacketFilterRulesToList: one message for transport failure,
                // another for an absent service.
                throw new RuntimeException("Remote Exception.");
            }
        }
        throw new RuntimeException("service is unavailable.");
    }

    /**
     * Get the packet filter rules information list.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param packetFilterListType the packet filter rule list type which is one of the following:
     *         {@link #BLACK_LIST},
     *         {@link #WHITE_LIST},
     * @return packetFilterRuleBase an array of packet filter rule information.
     */
    public PacketFilterRuleBase[] getPacketFilterRules(ComponentName admin, int packetFilterListType) {
        if (mService != null) {
            try {
                return mService.getPacketFilterRules(admin, packetFilterListType, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
                // Same split as addPacketFilterRulesToList: one message for transport failure,
                // another for an absent service.
                throw new RuntimeException("Remote Exception.");
            }
        }
        throw new RuntimeException("service is unavailable.");
    }

    /**
     * Checks if application is restricted from installation. For example if it is on blacklist.
     *
     * @param packageName the package name of the application to be checked
     * @param userId user id
     * @return return true if the package is disabled.
     */
    public boolean isInstallationRestricted(String packageName, int userId) {
        if (mService != null) {
            try {
                return mService.isInstallationRestricted(packageName, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // An unreachable service reads as not restricted.
        return false;
    }

    /**
     * Checks if application is restricted from uninstallation. For example if it is on blacklist.
     *
     * @param packageName the package name of the application to be checked
     * @param userId user id
     * @return return true if the package is disabled.
     */
    public boolean isUninstallationRestricted(String packageName, int userId) {
        if (mService != null) {
            try {
                return mService.isUninstallationRestricted(packageName, userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // An unreachable service reads as not restricted.
        return false;
    }

    /**
     * Configures Single Sign On configuration.
     * The configuration is used to hold intent to be used when launching the
     * companion application during authentication.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param configureSingleSignOnIntent the actual intent holding the configuration {@link Intent}
     * @throws IllegalArgumentException if called with invalid intent
     */
    public void configureSingleSignOn(ComponentName admin, Intent configureSingleSignOnIntent) {
        if (mService != null) {
            try {
                mService.configureSingleSignOn(admin, configureSingleSignOnIntent);
            } catch (RemoteException e) {
                // Failures are only logged, and the configuration may be left as it was.
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Block or unblock outgoing calls.
     * If restricted, the identities in the whitelist can be used as usual.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param block If {@code true}, restricts the outgoing calls. If {@code false}, unrestricts
     * @param whitelist Identity (package name) list who has permission to make an outgoing call
     * @throws IllegalArgumentException only called with empty or invalid whitelist identities.
     */
    public void setOutgoingCallRestricted(ComponentName admin, boolean block, List<String> whitelist) {
        if (mService != null) {
            try {
                mService.setOutgoingCallRestricted(admin, block, whitelist, UserHandle.myUserId());
            } catch (RemoteException e) {
                // Failures are only logged, so the caller is not told whether the restriction
                // changed.
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }

    /**
     * Check whether making an outgoing call is restricted or not.
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @return true if the outgoing calls are restricted, otherwise false.
     */
    public boolean isOutgoingCallRestricted(ComponentName admin) {
        if (mService != null) {
            try {
                return mService.isOutgoingCallRestricted(admin, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // An unreachable service reads as not restricted.
        return false;
    }

    /**
     * Get contacts editing restriction list.
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @return The list of contacts editing restriction which can be edit contacts data.
     */
    public List<String> getContactsEditingRestrictionWhitelist(ComponentName admin) {
        if (mService != null) {
            try {
                List<String> ret = mService.getContactsEditingRestrictionWhitelist(admin, UserHandle.myUserId());
                // Never returns null. A null answer, a failure and an absent service all give a
                // new empty list.
                if (ret != null) {
                    return ret;
                }
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Gets the configured storage encryption status, if storage encryption is enabled
     * then the encryption state tells what state the encryption is in (see android.security.StorageManager)
     *
     * @return  Value is one of the following codes:
     *          {@link #SDCARD_ENCRYPTION_STATUS_UNSUPPORTED},
     *          {@link #SDCARD_ENCRYPTION_STATUS_INACTIVE},
     *          {@link #SDCARD_ENCRYPTION_STATUS_ACTIVE}
     */
    public int getStorageEncryptionStatusIgnoreScreenlock() {
        return getStorageEncryptionStatusIgnoreScreenlock(UserHandle.myUserId());
    }

    /**
     * Gets the configured storage encryption status, if storage encryption is enabled
     * then the encryption state tells what state the encryption is in (see android.security.StorageManager)
     *
     * @param userHandle User handle of the user to get encryption status.
     * @return  Value is one of the following codes:
     *          {@link #SDCARD_ENCRYPTION_STATUS_UNSUPPORTED},
     *          {@link #SDCARD_ENCRYPTION_STATUS_INACTIVE},
     *          {@link #SDCARD_ENCRYPTION_STATUS_ACTIVE}
     */
    public int getStorageEncryptionStatusIgnoreScreenlock(int userHandle) {
        if (mService != null) {
            try {
                return mService.getStorageEncryptionStatusIgnoreScreenlock(userHandle);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // Also returned when the service is absent or the call failed.
        return SDCARD_ENCRYPTION_STATUS_UNSUPPORTED;
    }

    /**
     * Check whether OTP locking status is set by remote.
     * @return true:remote requested OTP lock, false:not remote requested.
     * @hide
     */
    public boolean isOtpLockRemote() {
        if (mService != null) {
            try {
                // OTP state is read for the foreground user from ActivityManager.getCurrentUser(),
                // not for the user this process runs as. The two differ when the caller runs in a
                // background user.
                return mService.isOtpLockRemote(ActivityManager.getCurrentUser());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return false;
    }

    /**
     * Check Message set during OTP locking status.
     * @return msg:Message Text, null:no message.
     * @hide
     */
    public String getOtpMsg() {
        if (mService != null) {
            try {
                return mService.getOtpMsg(ActivityManager.getCurrentUser());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return null;
    }

    /**
     * Check Phone number inputted during OTP locking status.
     * @return number:Phone number, null:no message.
     * @hide
     */
    public String getOtpPhoneNumber() {
        if (mService != null) {
            try {
                return mService.getOtpPhoneNumber(ActivityManager.getCurrentUser());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return null;
    }

    /**
     * Check whether OTP locking status for current user is set or not.
     * @return true:OTP lock is active, false:OTP lock is not active.
     * @hide
     */
    public boolean isOtpLockActive() {
        // Uses the foreground user, like the other OTP queries.
        return isOtpLockActive(ActivityManager.getCurrentUser());
    }

    /**
     * Check whether OTP locking status for <code>userId</code> is set or not.
     * @param userId The user id of the user you want to check whether OTP lockstate is active or not.
     * @return true:OTP lock is active, false:OTP lock is not active.
     * @hide
     */
    public boolean isOtpLockActive(int userId) {
        if (mService != null) {
            try {
                return mService.isOtpLockActive(userId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return false;
    }

    /**
     * Sets OTP locking status.
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param plainPassword Plain otp
     * @param msg Message Text Field
     * @param inputPhoneNumber User number of service mail destination
     * @return true:locked successfully, false:failed to lock
     * @hide
     */
    public boolean lockNowOtp(ComponentName admin, String plainPassword, String msg, String inputPhoneNumber) {
        if (mService != null) {
            try {
                // false covers a refused lock as well as an unreachable service.
                return mService.lockNowOtp(admin, plainPassword, msg, inputPhoneNumber);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return false;
    }

    /**
     * Unlock OTP locking status.
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param inputPassword Plain otp
     * @return true:unlocked successfully, false:failed to unlock
     * @hide
     */
    public boolean unlockNowOtp(ComponentName admin, String inputPassword) {
        if (mService != null) {
            try {
                return mService.unlockNowOtp(admin, inputPassword);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // false covers a wrong password as well as an unreachable service.
        return false;
    }

    /**
     * Get attest information of the device.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param nonce Nonce data to create an attestation.
     * @return attestation info
     */
    public byte[] getAttestData(ComponentName admin, byte[] nonce) {
        if (mService != null) {
            try {
                return mService.getAttestData(admin, nonce, UserHandle.myUserId());
            } catch (RemoteException e) {
                Log.e(TAG, "Failed talking with device policy service", e);
            }
        }
        // Reached after a logged RemoteException as well as when the service is absent.
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Sets the White list of WLAN SSIDs that are allowed to connect.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param ssidList List of SSIDs
     */
    public void setAllowedWifiSsid(ComponentName admin, List<String> ssidList) {
        if (mService != null) {
            try {
                mService.setAllowedWifiSsid(admin, ssidList);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
    }


    /**
     * Gets the White list of WLAN SSIDs that are allowed to connect.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @return no specific order contains list of SSIDs
     */
    public List<String> getAllowedWifiSsid(ComponentName admin) {
        if (mService != null) {
            try {
                List<String> ret = mService.getAllowedWifiSsid(admin);
                // Never returns null. A null answer, a failure and an absent service all give a
                // new empty list.
                if (ret != null)
                    return ret;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Check whether the SSID is part of white list or not.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param config the configuraiton
     * @param netId network ID
     * @return true: allowed, false otherwise
     */
    public boolean isAllowedWifi(ComponentName admin, WifiConfiguration config, int netId) {
        if (mService != null) {
            try {
                return mService.isAllowedWifi(admin, config, netId);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed talking with device policy service", e);
            }
        }
        // Reached after a logged RemoteException as well as when the service is absent.
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Get EAS device ID of the device.
     *
     * @return EAS device ID
     * @throws RuntimeException exception goes here if service is not available
     *         or fails to get the EAS device ID.
     * @hide
     */
    public String getEASDeviceId() {
        if (mService != null) {
            try {
                return mService.getEASDeviceId();
            } catch (RemoteException e) {
            }
        }

        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Get the list of certificates that match specific user and type.
     *
     * @param uid UID of the user to get certificates for. Identifies user and
     *            profile owner
     * @param type Type of certificate to be listed, One of the following:
     *             {@link android.security.KeyStore#USER_PRIVATE_KEY}, or
     *             {@link android.security.KeyStore#USER_CERTIFICATE}
     * @return an array of certificates that match the parameters,
     *         or empty if no certificates match.
     */
    public String[] listCertificates(int uid, int type) {
        if (mService != null) {
            try {
                // uid selects whose certificates are listed, and the caller's own user id is sent
                // alongside it. Any failure throws below.
                return mService.listCertificates(uid, type, UserHandle.myUserId());
            } catch (RemoteException e) {
            }
        }
        throw new RuntimeException("Internal service is unavailable.");
    }

    /**
     * Remove a certificate from user certificate store.
     *
     * @param admin {@link DeviceAdminReceiver} this request is associated with.
     * @param uid UID of the user to remove certificates from. Identifies user and
     *            profile owner
     * @param type type of certificate to be removed, as defined in User certificate store.
     * @param alias alias that can be used to identify which certificate should be removed.
     * @return true if the certificate was removed, false otherwise.
     */
    public boolean removeCertificate(ComponentName admin, int uid, int type, String alias) {
        if (mService != null) {
            try {
                // A RemoteException returns false, the same answer as a certificate that was not
                // removed.
                return mService.removeCertificate(admin, uid, type, alias, UserHandle.myUserId());
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    /**
     * Update password error count and start password timer depending on the password state.
     *
     * @param passwordState the password state
     * @param userHandle user id
     */
    public void setActivePasswordState(int passwordState, int userHandle) {
        if (mService != null) {
            try {
                // A RemoteException is dropped without logging.
                mService.setActivePasswordState(passwordState, userHandle);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Returns the state of password for the given <code>userHandle</code>.
     *
     * @param userHandle user id
     * @return {@code true} if the password matches the requirements rules,
     *         otherwise {@code false}
     */
    public boolean isActivePasswordSufficientForUser(int userHandle) {
        if (mService != null) {
            try {
                return mService.isActivePasswordSufficientForUser(userHandle);
            } catch (RemoteException e) {
            }
        }
        // false on failure, the same answer as an insufficient password.
        return false;
    }
}
