package com.velnenor.serviceextend;

import java.util.Set;

/**
 * @hide
 * Utility to execute a callback with process information depending on the type.
 */
public abstract class ProcessStateWatcher {

    /**
     * TYPE_NONE is -1, which keeps it apart from the zero-based type values.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_EMPTY = 2;

    public abstract void register(ProcessActiveCallback callback);
    public abstract void unregister(ProcessActiveCallback callback);

    /**
     * This has a single method, so a lambda can serve as the callback.
     */
    public static interface ProcessActiveCallback {
        void onActive(int pid, int uid, String name, Set<String> pkgs);
    }
}
