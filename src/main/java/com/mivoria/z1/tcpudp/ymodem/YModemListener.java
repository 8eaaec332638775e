/*
 * Callbacks through which YModem hands out packets and reports progress and outcome, all made
 * while its instance lock is held.
 */
package com.mivoria.z1.tcpudp.ymodem;

/**
 * YModem发送过程的回调
 */
public interface YModemListener {

    /**
     * 一个要发给设备的数据包，由调用者发出
     */
    void onDataReady(byte[] data);

    /**
     * 已被设备确认的字节数和文件总字节数
     */
    void onProgress(int currentSent, int total);

    void onSuccess();

    void onFailed(String reason);
}
