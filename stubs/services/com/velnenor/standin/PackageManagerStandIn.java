package com.velnenor.standin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * Stand-in for the system's package manager service (AppGlobals.getPackageManager()), whose
 * Robolectric version cannot answer getPackageInfo: this one answers it from the application's
 * package manager, where a test installs packages. Its Shadow hands it out; a test takes it with
 * {@code @Config(shadows = PackageManagerStandIn.Shadow.class)}.
 */
public class PackageManagerStandIn extends IPackageManager.Default {
    private final Context mContext;

    public PackageManagerStandIn(Context context) {
        mContext = context;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, long flags, int userId) {
        try {
            return mContext.getPackageManager().getPackageInfo(packageName, (int) flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Implements(value = ActivityThread.class, isInAndroidSdk = false)
    public static class Shadow extends ShadowActivityThread {
        @Implementation
        public static Object getPackageManager() {
            return new PackageManagerStandIn(RuntimeEnvironment.getApplication());
        }
    }
}
