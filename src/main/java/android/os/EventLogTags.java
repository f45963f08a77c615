package android.os;

import android.util.EventLog;

/**
 * Log tags for the system server.
 * See {@link android.util.EventLog} for more information.
 */
public class EventLogTags {
    // This class is never instantiated.
    private EventLogTags() { }

    /**
     * Writes a power manager wake lock event.
     *
     * @param tag The wake lock tag
     * @param acquireOrRelease Whether the wake lock is acquired or released
     * @param method The caller's method name
     * @param class_ The caller's class name
     * @param file The caller's file name
     * @param line The caller's line number
     * @param pid The process id
     * @param uid The uid
     * @param packages The packages of the caller
     */
    public static void writePowerManagerWakelock(
            String tag, String acquireOrRelease, String method, String class_,
            String file, int line, int pid, int uid, String packages) {
        // The argument order and types (strings, then the int line, pid and uid, then packages)
        // form the logged event's payload. Readers of POWER_MANAGER_WAKELOCK entries rely on this
        // order.
        EventLog.writeEvent(POWER_MANAGER_WAKELOCK, tag, acquireOrRelease, method, class_,
                file, line, pid, uid, packages);
    }

    /** Event log tag for power manager wake lock events. */
    public static final int POWER_MANAGER_WAKELOCK = 1003001;
}
