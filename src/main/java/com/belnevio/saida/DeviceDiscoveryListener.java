/*
 * Callbacks for device events: one found, one lost, or an error with a message and a code.
 */
package com.belnevio.saida;

import com.hikvision.wifi.configuration.DeviceInfo;

public interface DeviceDiscoveryListener {
    void onDeviceFound(DeviceInfo device);
    void onDeviceLost(DeviceInfo device);
    void onError(String errorMessage, int errorCode);
}
