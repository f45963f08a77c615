// Stand-in, not part of the library: the system's package manager service (see README).
package com.velnenor.standin;

import android.app.ActivityThread;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * Stand-in for the system's package manager service (AppGlobals.getPackageManager()), whose
 * Robolectric version cannot answer getPackageInfo(String, long, int): this one answers it from
 * the application's package manager, where a test installs packages, and leaves every other call
 * to Robolectric. A test takes it with {@code @Config(shadows = PackageManagerStandIn.class)}.
 */
@Implements(value = ActivityThread.class, isInAndroidSdk = false)
public class PackageManagerStandIn extends ShadowActivityThread {
    @Implementation
    public static Object getPackageManager() {
        Object robolectric = ShadowActivityThread.getPackageManager();
        return Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[] { IPackageManager.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getPackageInfo") && args[0] instanceof String) {
                        try {
                            // The userId in args[2] is ignored and the answer always comes from
                            // the application's own package manager, while the system service
                            // looks the package up for the user asked; the long flags are also cut
                            // down to an int.
                            return RuntimeEnvironment.getApplication().getPackageManager()
                                    .getPackageInfo((String) args[0], (int) (long) args[1]);
                        } catch (PackageManager.NameNotFoundException e) {
                            return null;
                        }
                    }
                    try {
                        return method.invoke(robolectric, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
