// Stand-in, not part of the library: the activity manager's foreground user (see README).
package com.velnenor.standin;

import android.app.ActivityManager;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stand-in for the activity manager's foreground user, which Robolectric ties to this process's
 * user: ActivityManager.getCurrentUser() answers currentUser, this process's user until a test
 * sets another. A test takes it with {@code @Config(shadows = CurrentUserStandIn.class)}.
 */
@Implements(ActivityManager.class)
public class CurrentUserStandIn extends ShadowActivityManager {
    public static Integer currentUser;

    @Implementation
    protected static int getCurrentUser() {
        // Unset, this gives this process's user; a device gives its foreground user, which may
        // differ.
        return currentUser != null ? currentUser : UserHandle.myUserId();
    }

    @Resetter
    public static void reset() {
        currentUser = null;
    }
}
