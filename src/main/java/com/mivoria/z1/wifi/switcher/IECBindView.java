/*
 * Callbacks a binding screen implements to switch between its main, sub, connect, success and
 * failure pages, show tips, and report connection progress.
 */
package com.mivoria.z1.wifi.switcher;

public interface IECBindView {
    void setAddDeviceName(String newDevName);

    void showConfigSuccessTip();

    void showNetWorkFailurePage();

    void showBindDeviceSuccessTip();

    void showMainPage();

    void hideSubPage();

    void hideMainPage();

    void showBindDeviceSuccessFinalTip();

    void showSubPage();

    void showFailurePage();

    void showSuccessPage();

    void showDeviceFindTip(String devName);

    void showConnectPage();

    void setConnectProgress(float progress, int process);
}
