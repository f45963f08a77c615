package com.velnenor.enterprise.installation;

/**
 * Receives the result of an uninstallation, one of the INSTALL_PACKAGE_* codes.
 */
oneway interface IUninstallObserver {
    void onUninstallResult(int result);
}
