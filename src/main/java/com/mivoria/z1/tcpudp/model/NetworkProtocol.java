/*
 * Value of a module's network settings, built only by parse from reply text and read through
 * getters. toString joins the four fields back in reply order, without the "+ok=" prefix.
 */
package com.mivoria.z1.tcpudp.model;

/**
 * 模块的网络协议参数，来自 AT+NETP 的应答，例如 "+ok=TCP,Server,8899,10.10.100.254"
 */
public class NetworkProtocol {

    private String protocol; // TCP或UDP
    private String mode; // Server或Client
    private int port;
    private String ip;

    /**
     * 解析 AT+NETP 的应答，格式不对时返回null
     */
    public static NetworkProtocol parse(String response) {
        String value = response.trim();
        if (!value.startsWith("+ok=")) {
            return null;
        }
        // substring(4) drops "+ok="; "+ok=TCP,Server,8899,ip" gives four items and port 8899, and
        // any items past the fourth are ignored.
        String[] items = value.substring(4).split(",");
        if (items.length < 4) {
            return null;
        }
        NetworkProtocol protocol = new NetworkProtocol();
        protocol.protocol = items[0];
        protocol.mode = items[1];
        try {
            // A port that isn't a number, as in "+ok=TCP,Server,x,ip", rejects the whole reply.
            protocol.port = Integer.parseInt(items[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        protocol.ip = items[3];
        return protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getMode() {
        return mode;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return protocol + "," + mode + "," + port + "," + ip;
    }
}
