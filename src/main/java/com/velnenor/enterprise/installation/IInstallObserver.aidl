package com.velnenor.enterprise.installation;

/**
 * Receives the result of an installation session, one of the INSTALL_PACKAGE_* codes.
 */
oneway interface IInstallObserver {
    void onInstallResult(int result);
}
