package com.mivoria.z1.tcpudp;

/**
 * netty读取数据回调
 */
public interface INettyReadDataListener {
    /**
     * 收到数据
     * @param data
     */
     void read(byte[] data);


}
