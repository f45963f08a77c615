/*
 * Runs a short admin session through SomcDevicePolicyManager against a DevicePolicyServiceStandIn
 * registered with ShadowServiceManager under SOMC_DEVICE_POLICY_SERVICE. It asserts nothing and
 * only prints what each call returns. Registration happens before create is called. The steps run
 * in order: a Wi-Fi restriction, a blacklisted package, an APN added and then activated, SD card
 * encryption, and the EAS device id.
 */
package com.velnenor.example;

import static com.velnenor.enterprise.admin.SomcDevicePolicyManager.*;

import android.content.ComponentName;
import android.content.Context;

import com.velnenor.enterprise.admin.ISomcDevicePolicyManager;
import com.velnenor.enterprise.admin.SomcDevicePolicyManager;
import com.velnenor.enterprise.apninfo.ApnInfo;
import com.velnenor.standin.DevicePolicyServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Example, not a test: an admin applies a few policies through SomcDevicePolicyManager, served by
 * the stand-in "somc_device_policy" service, and prints what came back. Run it with
 * {@code mvn -q test -Dtest=DevicePolicyExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePolicyExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        DevicePolicyServiceStandIn service = new DevicePolicyServiceStandIn(context);
        // This is set directly on the service object so that getEASDeviceId below has a known
        // value to print.
        service.easDeviceId = "EAS-0001";
        ShadowServiceManager.addBinderService(SOMC_DEVICE_POLICY_SERVICE,
                ISomcDevicePolicyManager.class, service);

        SomcDevicePolicyManager dpm = SomcDevicePolicyManager.create(context, null);
        ComponentName admin = new ComponentName("com.example.admin", ".AdminReceiver");

        dpm.addUserRestriction(admin, DISALLOW_WIFI);
        System.out.println("Wi-Fi restricted: " + dpm.hasUserRestriction(admin, DISALLOW_WIFI));

        dpm.addApplicationsToList(admin, new String[] { "com.example.game" }, BLACK_LIST);
        System.out.println("com.example.game disabled: "
                + dpm.isApplicationDisabled(admin, "com.example.game"));

        ApnInfo apn = new ApnInfo();
        apn.setName("Corporate");
        apn.setApn("corp.example.com");
        // activateApn takes the id that addApn returns, so these two calls must stay in this
        // order.
        int id = dpm.addApn(admin, apn);
        dpm.activateApn(admin, id, true);
        System.out.println("Active APN: " + dpm.getActiveApn() + " of "
                + dpm.getApnList().size());

        System.out.println("SD card encryption status: " + dpm.setSdcardEncryption(admin, true));
        System.out.println("EAS device id: " + dpm.getEASDeviceId());
    }
}
