/*
 * Adapts the IInstallObserver binder interface to a plain abstract callback: getBinder hands out
 * the stub owned by this instance, and every onInstallResult call arriving on it is forwarded
 * unchanged to the subclass.
 */
package com.velnenor.enterprise.installation;

import android.os.IBinder;

/**
 * Callback that an admin application subclasses to learn the result of
 * SomcDevicePolicyManager.installPackage.
 */
public abstract class InstallObserverBase {
    private final IInstallObserver.Stub mObserver = new IInstallObserver.Stub() {
        @Override
        public void onInstallResult(int result) {
            InstallObserverBase.this.onInstallResult(result);
        }
    };

    /**
     * @param result one of the SomcDevicePolicyManager.INSTALL_PACKAGE_* codes
     */
    public abstract void onInstallResult(int result);

    public IBinder getBinder() {
        return mObserver;
    }
}
