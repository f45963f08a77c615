package com.velnenor.serviceextend;

import android.content.pm.IPackageDataObserver;

/**
 * @hide
 * Local PackageManagerService functions
 */
public abstract class PackageManagerServiceExtend {

    /**
     * @hide
     */
    public abstract void deleteApplicationCacheSpecificUser(String packageName,
            int userId, IPackageDataObserver observer);
}
