package com.velnenor.enterprise.location;

/**
 * Receives the result of a location setting request, one of the ENABLE_LOCATION_* codes.
 */
oneway interface ILocationObserver {
    void onLocationResult(int result);
}
