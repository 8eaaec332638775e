/*
 * Passes the fixed port 48899, also UdpUnicast's default, to Udp2Broadcast and adds nothing else.
 */
package com.mivoria.z1.tcpudp.net;

/**
 * 在48899端口广播搜索WiFi模块
 */
public abstract class UdpBroadcast extends Udp2Broadcast {

    public UdpBroadcast() {
        super(48899);
    }
}
