/*
 * Adapts the IUninstallObserver binder interface to a plain abstract callback: getBinder hands out
 * the stub owned by this instance, and every onUninstallResult call arriving on it is forwarded
 * unchanged to the subclass.
 */
package com.velnenor.enterprise.installation;

import android.os.IBinder;

/**
 * Callback that an admin application subclasses to learn the result of
 * SomcDevicePolicyManager.uninstallPackage.
 */
public abstract class UninstallObserverBase {
    private final IUninstallObserver.Stub mObserver = new IUninstallObserver.Stub() {
        @Override
        public void onUninstallResult(int result) {
            UninstallObserverBase.this.onUninstallResult(result);
        }
    };

    /**
     * @param result one of the SomcDevicePolicyManager.INSTALL_PACKAGE_* codes
     */
    public abstract void onUninstallResult(int result);

    public IBinder getBinder() {
        return mObserver;
    }
}
