/*
 * Abstract contract for process queries and control: listing running processes as ProcessInfo
 * records, setting and clearing service durations, killing a package's background processes for
 * one user, and reading getTopLmkThreshold.
 */
package com.velnenor.serviceextend;

import java.util.Set;

/**
 * @hide
 * Local ActivityManagerService functions
 */
public abstract class ActivityManagerServiceExtend {

    /**
     * A plain mutable holder whose fields are all public and have no validation.
     */
    public static class ProcessInfo {
        public String mName;
        public int mProcState;
        public int mPid;
        public int mUid;
        public boolean mServiceB;
        public Set<String> mPkgSet;

        @Override
        public String toString() {
            // Prints "pkgs: null" so that a missing mPkgSet never has toString called on it; apart
            // from that, both branches build the same text.
            return (mPkgSet != null)
                    ? "ProcessInfo [name: " + mName + ", state: " + mProcState + ", mPid: " + mPid
                            + ", uid: " + mUid + ", serviceB: " + mServiceB + ", pkgs: "
                            + mPkgSet.toString() + "]"
                    : "ProcessInfo [name: " + mName + ", state: " + mProcState + ", mPid: " + mPid
                            + ", uid: " + mUid + ", serviceB: " + mServiceB + ", pkgs: null]";
        }
    }

    public abstract ProcessInfo[] getRunningProcessList();
    public abstract void setServiceDuration(String duration, long time);
    public abstract void clearServiceDurationIfExists(String pkg);
    public abstract void clearAllServiceDuration();
    public abstract void killBackgroundProcessesSpecificUser(String packageName, int userId);
    public abstract int getTopLmkThreshold();
}
