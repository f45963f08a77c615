package com.velnenor.wifi;

import android.net.wifi.IWifiManager;

/**
 * Interface that needs to be implemented by SystemServer when publishing
 * the wifi service as an AIDL service.
 */
public interface WifiServiceInterface extends IWifiManager {

    /**
     * Enables or disables Wifi with a delayed first scan.
     */
    boolean setWifiEnabledWithDelayedFirstScan(boolean enable, int callingUid);
}
