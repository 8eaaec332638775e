/*
 * Passes the caller's port straight to the Udp2Broadcast constructor and adds nothing else.
 */
package com.mivoria.z1.tcpudp.net;

/**
 * 在指定端口广播搜索WiFi模块
 */
public abstract class Udp1Broadcast extends Udp2Broadcast {

    public Udp1Broadcast(int port) {
        super(port);
    }
}
