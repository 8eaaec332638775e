/*
 * View contract, extending the Tuya IView, for reading and filling in the Wi-Fi SSID and password
 * and showing the no-Wi-Fi and 5G tips.
 */
package com.mivoria.z1.wifi.switcher;

import com.tuya.smart.android.mvp.view.IView;

public interface IECView extends IView {

    void showNoWifi();

    String getWifiSsId();

    String getWifiPass();

    void show5gTip();

    void setWifiSSID(String ssId);

    void setWifiPass(String password);

    void hide5gTip();
}
