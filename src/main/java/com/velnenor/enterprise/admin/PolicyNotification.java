/*
 * Posts device-policy notifications to the status bar and clears them again. Most helpers read a
 * title and message from framework string resources, pick an icon and hand them to
 * showPolicyNotification, which posts an auto-cancelling big-text notification for the current
 * user, using the icon resource as the notification id. The WithIntent variants take a caller's
 * id, intent, flags and sometimes a user, and build and post on a new thread. The clear methods
 * cancel by id with a null tag, so they only match posts made with that same id and user.
 */
package com.velnenor.enterprise.admin;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.UserHandle;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * @hide
 */
public final class PolicyNotification {
    /**
     * Uses stat_notify_disabled as the icon, and therefore as the id. It can replace, or be
     * replaced by, any other notice here that shares that icon, such as the factory-reset or
     * deactivation notice.
     */
    public static void
    showApplicationPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.string.application_disabled_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.application_disabled_notification_message);
        final int icon = com.android.internal.R.drawable.stat_notify_disabled;
        showPolicyNotification(ctx, title, info, icon);
    }

    public static void
    showLocationFixedOnPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.string.location_fixed_on_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.location_fixed_on_notification_message);
        final int icon = com.android.internal.R.drawable.stat_notify_disabled;
        showPolicyNotification(ctx, title, info, icon);
    }

    /**
     * The icon is also passed as the notification id. For example, two calls that both use
     * stat_notify_disabled post to the same id and null tag for the current user, so the second
     * replaces the first. Auto-cancel removes the notice once the user taps it.
     */
    public static void
    showPolicyNotification(Context ctx, String title, String info, int icon) {
        Notification.Builder builder = new Notification.Builder(ctx)
            .setContentTitle(title)
            .setTicker(title)
            .setContentText(info)
            .setSmallIcon(icon)
            .setAutoCancel(true);
        // Building through BigTextStyle makes the expanded view show the full message, while
        // setContentText supplies the one-line collapsed form.
        Notification notif = new Notification.BigTextStyle(builder)
            .bigText(info)
            .build();


        final NotificationManager nm = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
        // clearCallingIdentity makes the post run under this process's own identity instead of an
        // incoming binder caller's. The finally block restores the token even if notifyAsUser
        // throws, so the caller's identity is never lost for the rest of the binder call.
        final long token = Binder.clearCallingIdentity();
        try {
            nm.notifyAsUser(null, icon, notif, UserHandle.CURRENT);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * Returns as soon as the thread starts, so the notification may appear after the call returns.
     * An exception thrown inside run() never reaches the caller.
     */
    public static void
    showPolicyNotificationWithIntentAsUser(final Context ctx, final int id, final String notificationBar,
        final String title, final String text, final int icon, final Intent intent, final int flags, final UserHandle userHandle) {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Uses the older Notification constructor, with notificationBar as the ticker text
                // and the current time as the timestamp.
                Notification n = new Notification(icon, notificationBar, System.currentTimeMillis());
                // The PendingIntent starts the activity as userHandle, using request code 0 and no
                // flags or options. Tapping the notification therefore opens the activity for the
                // same user the notification is posted to.
                PendingIntent pi = PendingIntent.getActivityAsUser(ctx, 0, intent, 0, null, userHandle);
                // ORing keeps the flags the constructor already set and adds the caller's, for
                // example FLAG_NO_CLEAR.
                n.flags = n.flags | flags;
                n.setLatestEventInfo(ctx, title, text, pi);
                NotificationManager mNotificationManager =
                        (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                final long token = Binder.clearCallingIdentity();
                try {
                    mNotificationManager.notifyAsUser(null, id, n, userHandle);
                } finally {
                    Binder.restoreCallingIdentity(token);
                }
            }
        };
        t.start();
    }

    /**
     * Builds a notification with a Yes action and a No action, each firing a broadcast, and posts
     * it for userHandle on a new thread.
     */
    public static void
    showPolicyNotificationWithIntentAsUserWithOkCancel(final Context ctx, final int id, final String notificationBar,
        final String title, final String text, final int icon, final Intent okIntent, final Intent cancelIntent,
        final int flags, final UserHandle userHandle) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String yesString = ctx.getResources().getString(android.R.string.yes);
                // Each action sends a broadcast rather than starting an activity. The receiver of
                // okIntent or cancelIntent decides what the answer does.
                PendingIntent okPendingIntent = PendingIntent.getBroadcast(ctx, 0, okIntent, 0);
                Notification.Action actionYes = new Notification.Action.Builder(0, yesString, okPendingIntent).build();

                String noString = ctx.getResources().getString(android.R.string.no);
                PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(ctx, 0, cancelIntent, 0);
                Notification.Action actionNo = new Notification.Action.Builder(0, noString, cancelPendingIntent).build();

                // Actions show in the order they are added, so No comes before Yes. Auto-cancel is
                // off, so tapping the body leaves the notice in place until it is cancelled by id.
                Notification notification = new Notification.Builder(ctx)
                        .setTicker(notificationBar)
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText(text))
                        .setContentText(text)
                        .setSmallIcon(icon)
                        .setAutoCancel(false)
                        .addAction(actionNo)
                        .addAction(actionYes)
                        .build();
                // The caller's flags are merged after build(), on top of the flags the builder
                // already set.
                notification.flags |= flags;
                NotificationManager mNotificationManager =
                        (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                final long token = Binder.clearCallingIdentity();
                try {
                    mNotificationManager.notifyAsUser(null, id, notification, userHandle);
                } finally {
                    Binder.restoreCallingIdentity(token);
                }
            }
        };
        t.start();
    }

    /**
     * Same as the user-specific variant, but the activity is started as the calling user and the
     * post targets UserHandle.CURRENT. There is no identity clearing here, so the post runs under
     * the caller's binder identity.
     */
    public static void
    showPolicyNotificationWithIntent(final Context ctx, final int id, final String notificationBar,
        final String title, final String text, final int icon, final Intent intent, final int flags) {
        Thread t = new Thread() {
            @Override
            public void run() {
                Notification n = new Notification(icon, notificationBar, System.currentTimeMillis());
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
                n.flags = n.flags | flags;
                n.setLatestEventInfo(ctx, title, text, pi);
                NotificationManager notificationManager =
                        (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
                notificationManager.notifyAsUser(null, id, n, UserHandle.CURRENT);
            }
        };
        t.start();
    }

    public static void
    showAllowedWifiSsidPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.
                string.allowed_Wifi_Ssid_notification_title);
        final String info = ctx.getString(com.android.internal.R.
                string.allowed_Wifi_Ssid_notification_message);
        final int icon = com.android.internal.R.drawable.stat_notify_disabled;
        showPolicyNotification(ctx, title, info, icon);
    }

    public static void
    showSDEncryptMultimediaForcedOffNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.string.
                sdcrypt_multimedia_force_off_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.
                sdcrypt_multimedia_force_off_notification_message);
        final int icon = android.R.drawable.stat_notify_error;
        showPolicyNotification(ctx, title, info, icon);
    }

    /**
     * Does the same as showPolicyNotificationWithIntent, differing only in the lowercase "with" in
     * its name. showSdEncryptionNotification calls this method.
     */
    public static void
    showPolicyNotificationwithIntent(final Context ctx, final int id, final String notificationBar,
        final String title, final String text, final int icon, final Intent intent, final int flags) {
        Thread t = new Thread() {
            @Override
            public void run() {
                Notification n = new Notification(icon, notificationBar, System.currentTimeMillis());
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
                n.flags = n.flags | flags;
                n.setLatestEventInfo(ctx, title, text, pi);
                NotificationManager notificationManager =
                        (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
                notificationManager.notifyAsUser(null, id, n, UserHandle.CURRENT);
            }
        };
        t.start();
    }

    /**
     * Posts a persistent notice that, when tapped, starts the activity for the START_SD_ENCRYPTION
     * action. clearSdEncryptionNotification removes it by the same id.
     */
    public static void showSdEncryptionNotification(Context ctx) {
        final Intent intent = new Intent("android.intent.action.VIEW");
        // setAction replaces the VIEW action passed to the constructor, so only
        // START_SD_ENCRYPTION is used to resolve the activity.
        intent.setAction("com.velnenor.enterprise.intent.action.START_SD_ENCRYPTION");

        // A string resource id serves as the notification id. clearSdEncryptionNotification passes
        // the same value, and the two must stay equal for the cancel to match.
        final int id = com.android.internal.R.string.sdcrypt_keeper_notification_title;
        final String ticker = ctx.getString(
                com.android.internal.R.string.sdcrypt_keeper_notification_title);
        final String title = ctx.getString(
                com.android.internal.R.string.sdcrypt_keeper_notification_title);
        final String text = ctx.getString(
                com.android.internal.R.string.sdcrypt_keeper_notification_message);
        final int icon = android.R.drawable.stat_notify_error;
        // FLAG_NO_CLEAR keeps the notice from being removed by clear-all, so it stays until
        // clearSdEncryptionNotification cancels it.
        final int flags = Notification.FLAG_NO_CLEAR;
        showPolicyNotificationwithIntent(ctx, id, ticker, title, text, icon, intent, flags);
    }

    public static void
    clearSdEncryptionNotification(Context ctx) {
        clearNotification(ctx, com.android.internal.R.string.sdcrypt_keeper_notification_title);
    }

    /**
     * Cancels for the foreground user with a null tag, which matches the user and null tag every
     * post here without a UserHandle uses. The id must equal the one used when posting.
     */
    public static void
    clearNotification(Context ctx, int notifId) {
        final NotificationManager nm = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
        final long token = Binder.clearCallingIdentity();
        try {
               nm.cancelAsUser(null, notifId, UserHandle.CURRENT);
        } finally {
               Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * The same cancel as clearNotification, but for an explicit user. Use it for posts made by
     * showPolicyNotificationWithIntentAsUser with the same id and userHandle.
     */
    public static void
    clearNotificationAsUser(Context ctx, int notifId, UserHandle userHandle) {
        final NotificationManager nm = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
        final long token = Binder.clearCallingIdentity();
        try {
               nm.cancelAsUser(null, notifId, userHandle);
        } finally {
               Binder.restoreCallingIdentity(token);
        }
    }

    public static void showScreenshotPolicyNotification(Context ctx) {
        final String title = ctx.getString(
                com.android.internal.R.string.screenshot_disabled_notification_title);
        final String info = ctx.getString(
                com.android.internal.R.string.screenshot_disabled_notification_message);
        final int icon = com.android.internal.R.drawable.stat_sys_screenshot_off;
        showPolicyNotification(ctx, title, info, icon);
    }

    public static void showLocationPolicyNotification(Context ctx) {
        final String title = ctx.getString(
                com.android.internal.R.string.location_disabled_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.
                location_disabled_notification_message);
        final int icon = com.android.internal.R.drawable.ic_list_gps_denied;
        showPolicyNotification(ctx, title, info, icon);
    }

    public static void showDeactivationPolicyNotification(Context ctx) {
        final String title = ctx.getString(
                com.android.internal.R.string.deactivation_disabled_notification_title);
        final String info = ctx.getString(com.android.internal.R.
                string.deactivation_disabled_notification_message);
        final int icon = com.android.internal.R.drawable.stat_notify_disabled;
        showPolicyNotification(ctx, title, info, icon);
    }

    /**
     * Besides posting the notification, shows the title either as a toast or as a dialog,
     * depending on whether this process runs as the foreground user.
     */
    public static void showMobileCallPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.string.
                limit_roaming_call_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.
                limit_roaming_call_notification_message);
        final int icon = com.android.internal.R.drawable.stat_sys_mobile_data_off;
        showPolicyNotification(ctx, title, info, icon);

        // ActivityManager.getCurrentUser gives the foreground user, and UserHandle.myUserId gives
        // the user this process runs as. A toast is used only when the two are equal.
        int currentUser = ActivityManager.getCurrentUser();
        if(currentUser == UserHandle.myUserId()) {
            Toast toast = Toast.makeText(ctx, title, Toast.LENGTH_LONG);
            toast.show();
        }
        else {
            // When this process does not run as the foreground user, a system dialog shows the
            // full message instead. Its single OK button does nothing but dismiss it.
            AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(info);
            alertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL,
                    ctx.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void
                        onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
            });
            // The window type must be set before show(). The system dialog type lets a dialog
            // built from a non-activity context display its window.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            alertDialog.show();
        }
    }

    public static void showRoamingDataLimitPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.
                string.data_roaming_disabled_notification_title);
        final String info = ctx.getString(com.android.internal.R.
                string.data_roaming_disabled_notification_message);
        final int icon = com.android.internal.R.drawable.stat_sys_data_roaming_off;
        showPolicyNotification(ctx, title, info, icon);
    }

    public static void showFactoryResetPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.
                string.disable_factory_reset_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.
                disable_factory_reset_notification_message);
        final int icon = com.android.internal.R.drawable.stat_notify_disabled;
        showPolicyNotification(ctx, title, info, icon);
    }

    public static void showMobileDataPolicyNotification(Context ctx) {
        final String title = ctx.getString(com.android.internal.R.
                string.mobile_data_disabled_notification_title);
        final String info = ctx.getString(com.android.internal.R.string.
                mobile_data_disabled_notification_message);
        final int icon = com.android.internal.R.drawable.stat_sys_mobile_data_off;
        showPolicyNotification(ctx, title, info, icon);
    }
}
