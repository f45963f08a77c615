// Stand-in, not part of the library: the system's notification service (see README).
package com.velnenor.standin;

import android.app.INotificationManager;
import android.app.Notification;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's notification service, which Robolectric does not record posts as a
 * user for (NotificationManager.notifyAsUser and cancelAsUser reach it directly): it keeps the
 * notifications posted and not yet cancelled, per user and id.
 */
public class NotificationServiceStandIn extends INotificationManager.Default {
    private final Map<String, Notification> mPosted = new HashMap<String, Notification>();

    private static String key(String tag, int id, int userId) {
        return tag + "/" + id + "/" + userId;
    }

    @Override
    public synchronized void enqueueNotificationWithTag(String pkg, String opPkg, String tag,
            int id, Notification notification, int userId) {
        // The key leaves out pkg, so posts from two packages with the same tag, id and user
        // replace each other here, while the system service keeps each package's notifications
        // apart.
        mPosted.put(key(tag, id, userId), notification);
        notifyAll();
    }

    @Override
    public synchronized void cancelNotificationWithTag(String pkg, String opPkg, String tag,
            int id, int userId) {
        mPosted.remove(key(tag, id, userId));
    }

    /**
     * The notification posted without a tag under id for userId, waiting up to timeoutMillis for
     * a post from another thread; null if none came.
     */
    public synchronized Notification await(int id, int userId, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        String key = key(null, id, userId);
        while (!mPosted.containsKey(key) && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return mPosted.get(key);
    }
}
