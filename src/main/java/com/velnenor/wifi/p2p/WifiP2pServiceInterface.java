package com.velnenor.wifi.p2p;

import android.net.wifi.p2p.IWifiP2pManager;

/**
 * Implementers must also supply every method of IWifiP2pManager.
 */
public interface WifiP2pServiceInterface extends IWifiP2pManager {

    /**
     * Sets the incoming device address of a wifi p2p connection.
     * @param address incoming device address.
     */
    void setIncomingDeviceAddress(String address);
}
