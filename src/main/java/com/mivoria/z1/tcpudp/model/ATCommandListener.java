package com.mivoria.z1.tcpudp.model;

/**
 * AT命令的结果回调，都在接收线程中回调
 */
public interface ATCommandListener {

    /**
     * 进入命令模式的结果
     */
    void onEnterCMDMode(boolean enterOK);

    /**
     * 退出命令模式(AT+Q)的结果，protocol为之前AT+NETP读到的参数，没有读过为null
     */
    void onExitCMDMode(boolean exitOK, NetworkProtocol protocol);

    /**
     * 模块对AT命令的应答，例如 "+ok"、"+ok=xxx"、"+ERR=-1"
     */
    void onResponse(String response);
}
