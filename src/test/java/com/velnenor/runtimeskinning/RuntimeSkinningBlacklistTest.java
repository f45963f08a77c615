/*
 * Checks that RuntimeSkinningBlacklist.onParsedConfigChanges sets bit 31 of an activity's
 * configChanges only for listed packages.
 */
package com.velnenor.runtimeskinning;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuntimeSkinningBlacklistTest {
    private static int configChanges(String packageName) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // Starting from the orientation bit shows that the call ORs in 0x80000000 and keeps
        // existing bits. A null package name leaves the value unchanged.
        activity.configChanges = ActivityInfo.CONFIG_ORIENTATION;
        RuntimeSkinningBlacklist.onParsedConfigChanges(activity);
        return activity.configChanges;
    }

    @Test
    public void onlyListedPackagesGetBit31() {
        assertEquals(0x80000000 | ActivityInfo.CONFIG_ORIENTATION,
                configChanges("com.android.packageinstaller"));
        assertEquals(ActivityInfo.CONFIG_ORIENTATION, configChanges("com.example.app"));
        assertEquals(ActivityInfo.CONFIG_ORIENTATION, configChanges(null));
    }
}
