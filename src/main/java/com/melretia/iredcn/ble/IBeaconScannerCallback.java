/*
 * Receives beacon results, scan end, scan failure codes and missing permission notices.
 */
package com.melretia.iredcn.ble;

import com.melretia.iredcn.ble.model.IBeacon;

public interface IBeaconScannerCallback {
    void onIBeaconDeviceFound(IBeacon iBeaconDevice);

    void onIBeaconScanFinished();

    void onScanFailed(int errorCode);

    void onPermissionNotGranted();
}
