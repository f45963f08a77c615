/*
 * Flags activities whose package name is in a fixed list by OR-ing the top bit into their
 * configChanges; all other activities are left unchanged.
 */
package com.velnenor.runtimeskinning;

import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class RuntimeSkinningBlacklist {
    private static final boolean DEBUG = false;
    private static final String TAG = RuntimeSkinningBlacklist.class.getSimpleName();
    public static final List<String> BLACKLISTED_PACKAGES = new ArrayList<String>() {
        {
            add("com.android.packageinstaller");
            add("com.google.android.packageinstaller");
            add("com.android.cts.permissionapp");
        }
    };

    /**
     * The OR keeps the existing bits, and because this flag is the int sign bit, a flagged mask
     * reads as negative; a null activity throws on packageName.
     */
    public static void onParsedConfigChanges(ActivityInfo activity) {
        if (isPackageBlacklisted(activity.packageName)) {
            // Mark the highest config change bit for blacklisted packages
            activity.configChanges |= 0x80000000;
        }
    }

    private static boolean isPackageBlacklisted(String packageName) {
        return (packageName != null && BLACKLISTED_PACKAGES.contains(packageName));
    }
}
