/*
 * Wraps a list of DatagramPacket objects; the constructor keeps the caller's list reference, so
 * later changes to that list show through getPackets.
 */
package com.mivoria.z1.database.entity.entity5;

import java.net.DatagramPacket;
import java.util.List;

public class EventPacketEntity {
    private List<DatagramPacket> mPackets;

    public EventPacketEntity(List<DatagramPacket> packets) {
        mPackets = packets;
    }

    public List<DatagramPacket> getPackets() {
        return mPackets;
    }
}
