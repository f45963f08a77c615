/*
 * Adapts the ILocationObserver binder interface to a plain abstract callback: getBinder hands out
 * the stub owned by this instance, and every onLocationResult call arriving on it is forwarded
 * unchanged to the subclass.
 */
package com.velnenor.enterprise.location;

import android.os.IBinder;

/**
 * Callback that an admin application subclasses to learn the result of
 * SomcDevicePolicyManager.setLocationSettingFixedOn.
 */
public abstract class LocationObserverBase {
    private final ILocationObserver.Stub mObserver = new ILocationObserver.Stub() {
        @Override
        public void onLocationResult(int result) {
            LocationObserverBase.this.onLocationResult(result);
        }
    };

    /**
     * @param result one of the SomcDevicePolicyManager.ENABLE_LOCATION_* codes
     */
    public abstract void onLocationResult(int result);

    public IBinder getBinder() {
        return mObserver;
    }
}
