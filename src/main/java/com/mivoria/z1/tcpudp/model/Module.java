/*
 * Plain holder for one module found by search. id is the position in search order set by
 * Utils.decodePackets, and the other three fields come from the reply text.
 */
package com.mivoria.z1.tcpudp.model;

/**
 * 局域网内搜索到的WiFi模块：广播应答 "ip,mac,moduleID" 解析而来
 */
public class Module {

    private int id;
    private String ip;
    private String mac;
    private String moduleID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    @Override
    public String toString() {
        // Rebuilds the "ip,mac,moduleID" reply form, which Utils.saveDevice stores and
        // decodeBroadcast2Module parses back; id is left out, so it reads back as 0.
        return ip + "," + mac + "," + moduleID;
    }
}
