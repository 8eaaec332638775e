/*
 * Contract for a device binding model: set AP or EC credentials with a token, then start or
 * cancel.
 */
package com.mivoria.z1.wifi.switcher;

public interface IDeviceBindModel {
    void configFailure();

    void setAP(String ssid, String passwd, String tuyaToken);

    void setEC(String ssid, String passwd, String tuyaToken);

    void start();

    void cancel();
}
