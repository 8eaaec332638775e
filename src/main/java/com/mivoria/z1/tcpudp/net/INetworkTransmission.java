package com.mivoria.z1.tcpudp.net;

/**
 * 网络传输层发送或接收
 */
public interface INetworkTransmission {

    /**
     * 打开
     * @return  连接是否建立
     */
    boolean open();

    /**
     * 设置参数
     * @param ip
     * @param port
     */
    void setParameters(String ip,int port);

    /**
     * 关闭
     */
    void close();

    /**
     * 发送数据到网络传输层
     */
    boolean send(String data);

    /**
     * 接收网络层的数据
     * @param inBuf
     * @param size
     */
    void onReceive(byte[] inBuf, int size);
}
