/*
 * Checks that PolicyNotification's static show and clear helpers post notifications with the
 * expected title, text, icon, flags, intents and actions, and raise a toast or dialog where one is
 * expected. setUp registers a fresh NotificationServiceStandIn as the notification binder service
 * and resets NotificationManager's cached service, so this test's posts reach it. It also disables
 * one compatibility change, which tearDown restores. Each test calls a PolicyNotification method,
 * then reads the posted notification back through service.await by id, user and maximum wait. It
 * compares the result against com.android.internal.R resources. The CurrentUserStandIn shadow lets
 * a test switch the foreground user to reach the other branch of a helper.
 */
package com.velnenor.enterprise.admin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.compat.Compatibility;
import android.content.Intent;
import android.os.UserHandle;

import com.android.internal.R;
import com.velnenor.standin.CurrentUserStandIn;
import com.velnenor.standin.NotificationServiceStandIn;

import java.util.Collections;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CurrentUserStandIn.class)
public class PolicyNotificationTest {
    /**
     * Id of the compatibility change that setUp disables through Compatibility.setOverrides and
     * tearDown brings back by clearing all overrides.
     */
    private static final long PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED = 160794467L;
    /**
     * User id that UserHandle.CURRENT carries. The tests look up notifications posted without an
     * explicit user under this id, and use 10 only where the call passes UserHandle.of(10).
     */
    private static final int CURRENT = UserHandle.CURRENT.getIdentifier();

    private Context context;
    private NotificationServiceStandIn service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new service object per test, so no notification posted in one test can satisfy an
        // await in the next.
        service = new NotificationServiceStandIn();
        // Registering under NOTIFICATION_SERVICE makes the binder lookup behind
        // NotificationManager return this object.
        ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE,
                INotificationManager.class, service);
        // NotificationManager keeps the service it found first.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
        // The platform turns this rule off for an application that targets SDK 30, as this one
        // does; Robolectric leaves it on for PendingIntent.getActivityAsUser.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(),
                Collections.singleton(PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED)));
    }

    @After
    public void tearDown() {
        // Removes the override installed in setUp, so the next test starts from the default change
        // configuration.
        Compatibility.clearOverrides();
    }

    /**
     * Resolves the title and text resource ids and compares them with the notification's
     * EXTRA_TITLE and EXTRA_TEXT, and compares icon with the small icon's resource id. A missing
     * extra fails with a NullPointerException from toString rather than an assertion message.
     */
    private void assertPosted(Notification notification, int title, int text, int icon) {
        assertEquals(context.getString(title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(text),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void policyNotificationsShowTheirStrings() throws Exception {
        // Each row is {show method, title string id, message string id, icon id}. The loop passes
        // the icon id to await as the notification id, so each helper is expected to post under
        // its icon's resource id. Several rows share stat_notify_disabled and so reuse one id.
        // Each is checked straight after its own show call, so a later post replacing an earlier
        // one does not disturb the check.
        Object[][] shows = {
            { (Consumer<Context>) PolicyNotification::showApplicationPolicyNotification,
                R.string.application_disabled_notification_title,
                R.string.application_disabled_notification_message,
                R.drawable.stat_notify_disabled },
            { (Consumer<Context>) PolicyNotification::showLocationFixedOnPolicyNotification,
                R.string.location_fixed_on_notification_title,
                R.string.location_fixed_on_notification_message,
                R.drawable.stat_notify_disabled },
            { (Consumer<Context>) PolicyNotification::showAllowedWifiSsidPolicyNotification,
                R.string.allowed_Wifi_Ssid_notification_title,
                R.string.allowed_Wifi_Ssid_notification_message,
                R.drawable.stat_notify_disabled },
            { (Consumer<Context>) PolicyNotification::showSDEncryptMultimediaForcedOffNotification,
                R.string.sdcrypt_multimedia_force_off_notification_title,
                R.string.sdcrypt_multimedia_force_off_notification_message,
                android.R.drawable.stat_notify_error },
            { (Consumer<Context>) PolicyNotification::showScreenshotPolicyNotification,
                R.string.screenshot_disabled_notification_title,
                R.string.screenshot_disabled_notification_message,
                R.drawable.stat_sys_screenshot_off },
            { (Consumer<Context>) PolicyNotification::showLocationPolicyNotification,
                R.string.location_disabled_notification_title,
                R.string.location_disabled_notification_message,
                R.drawable.ic_list_gps_denied },
            { (Consumer<Context>) PolicyNotification::showDeactivationPolicyNotification,
                R.string.deactivation_disabled_notification_title,
                R.string.deactivation_disabled_notification_message,
                R.drawable.stat_notify_disabled },
            { (Consumer<Context>) PolicyNotification::showRoamingDataLimitPolicyNotification,
                R.string.data_roaming_disabled_notification_title,
                R.string.data_roaming_disabled_notification_message,
                R.drawable.stat_sys_data_roaming_off },
            { (Consumer<Context>) PolicyNotification::showFactoryResetPolicyNotification,
                R.string.disable_factory_reset_notification_title,
                R.string.disable_factory_reset_notification_message,
                R.drawable.stat_notify_disabled },
            { (Consumer<Context>) PolicyNotification::showMobileDataPolicyNotification,
                R.string.mobile_data_disabled_notification_title,
                R.string.mobile_data_disabled_notification_message,
                R.drawable.stat_sys_mobile_data_off },
        };
        for (Object[] show : shows) {
            ((Consumer<Context>) show[0]).accept(context);
            int icon = (Integer) show[3];
            // Zero wait: these helpers are expected to have posted by the time they return, unlike
            // the intent helpers in the third test, which are awaited for up to 5000 ms.
            assertPosted(service.await(icon, CURRENT, 0), (Integer) show[1], (Integer) show[2],
                    icon);
        }
    }

    @Test
    public void mobileCallNotificationAlsoShowsToastOrDialog() throws Exception {
        // The toast check compares against the title, not the message, so the title string is
        // resolved up front.
        String title = context.getString(R.string.limit_roaming_call_notification_title);
        PolicyNotification.showMobileCallPolicyNotification(context);
        assertPosted(service.await(R.drawable.stat_sys_mobile_data_off, CURRENT, 0),
                R.string.limit_roaming_call_notification_title,
                R.string.limit_roaming_call_notification_message,
                R.drawable.stat_sys_mobile_data_off);
        // For the default user the same call must also raise a toast whose text is the
        // notification title.
        assertEquals(title, ShadowToast.getTextOfLatestToast());

        // Sets the shadowed current user to 10. The same helper must then show an AlertDialog
        // whose message is the notification message.
        CurrentUserStandIn.currentUser = 10;
        PolicyNotification.showMobileCallPolicyNotification(context);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.limit_roaming_call_notification_message),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void notificationsWithIntentsArePostedFromTheirThreads() throws Exception {
        // One intent serves as the content intent for three posts. Each is checked through the
        // action saved in the resulting PendingIntent.
        Intent view = new Intent("com.example.VIEW");
        PolicyNotification.showPolicyNotificationWithIntent(context, 11, "bar", "Title 11",
                "Text 11", R.drawable.stat_notify_disabled, view, Notification.FLAG_ONGOING_EVENT);
        // A separate method from the one at 144 despite the near-identical name. It is checked at
        // 163 for carrying FLAG_NO_CLEAR.
        PolicyNotification.showPolicyNotificationwithIntent(context, 12, "bar", "Title 12",
                "Text 12", R.drawable.stat_notify_disabled, view, Notification.FLAG_NO_CLEAR);
        // Posted for user 10 rather than the current user, so the lookup at 164 asks for user 10.
        PolicyNotification.showPolicyNotificationWithIntentAsUser(context, 13, "bar", "Title 13",
                "Text 13", R.drawable.stat_notify_disabled, view, Notification.FLAG_NO_CLEAR,
                UserHandle.of(10));
        // The OK and Cancel intents become the two notification actions checked at 166 to 169. The
        // flags argument is 0 here.
        PolicyNotification.showPolicyNotificationWithIntentAsUserWithOkCancel(context, 14, "bar",
                "Title 14", "Text 14", R.drawable.stat_notify_disabled, new Intent("com.example.OK"),
                new Intent("com.example.CANCEL"), 0, UserHandle.of(10));
        PolicyNotification.showSdEncryptionNotification(context);

        // Waits up to 5000 ms, because these helpers are expected to post from their own threads
        // after the call has returned.
        Notification eleven = service.await(11, CURRENT, 5000);
        assertEquals("Title 11", eleven.extras.getCharSequence(Notification.EXTRA_TITLE)
                .toString());
        // The ticker text comes from the third argument, "bar", not from the title.
        assertEquals("bar", eleven.tickerText.toString());
        // The flag passed as the eighth argument must be set on the posted notification.
        assertTrue((eleven.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("com.example.VIEW",
                shadowOf(eleven.contentIntent).getSavedIntent().getAction());
        assertTrue((service.await(12, CURRENT, 5000).flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals("Text 13", service.await(13, 10, 5000).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());
        // Action order is fixed: index 0 carries the "no" label and index 1 the "yes" label, and
        // the OK intent is bound to the "yes" action.
        Notification.Action[] actions = service.await(14, 10, 5000).actions;
        assertEquals(context.getString(android.R.string.no), actions[0].title.toString());
        assertEquals(context.getString(android.R.string.yes), actions[1].title.toString());
        assertEquals("com.example.OK",
                shadowOf(actions[1].actionIntent).getSavedIntent().getAction());

        // The SD encryption notification is found under its title string id, which serves as its
        // notification id.
        Notification sd = service.await(R.string.sdcrypt_keeper_notification_title, CURRENT,
                5000);
        assertEquals(context.getString(R.string.sdcrypt_keeper_notification_message),
                sd.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((sd.flags & Notification.FLAG_NO_CLEAR) != 0);
        // Opening it must deliver SomcDevicePolicyManager.ACTION_START_SD_ENCRYPTION.
        assertEquals(SomcDevicePolicyManager.ACTION_START_SD_ENCRYPTION,
                shadowOf(sd.contentIntent).getSavedIntent().getAction());

        // Cancels id 13 only under user 10. The zero-wait await then returns null because nothing
        // is left under that id and user.
        PolicyNotification.clearNotificationAsUser(context, 13, UserHandle.of(10));
        assertNull(service.await(13, 10, 0));
    }

    @Test
    public void clearNotificationCancelsByIdForTheForegroundUser() throws Exception {
        // Id under which showSdEncryptionNotification posts, kept to tell the two notifications
        // apart after each clear.
        int sd = R.string.sdcrypt_keeper_notification_title;
        PolicyNotification.showApplicationPolicyNotification(context);
        PolicyNotification.showSdEncryptionNotification(context);
        assertNotNull(service.await(sd, CURRENT, 5000));
        // clearNotification takes a notification id; here it is the icon id that
        // showApplicationPolicyNotification posts under.
        PolicyNotification.clearNotification(context, R.drawable.stat_notify_disabled);
        assertNull(service.await(R.drawable.stat_notify_disabled, CURRENT, 0));
        // Cancelling one id leaves the SD notification, which has a different id, still posted
        // until clearSdEncryptionNotification removes it.
        assertNotNull(service.await(sd, CURRENT, 0));
        PolicyNotification.clearSdEncryptionNotification(context);
        assertNull(service.await(sd, CURRENT, 0));
    }
}
