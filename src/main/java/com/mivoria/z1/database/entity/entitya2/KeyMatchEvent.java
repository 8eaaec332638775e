/*
 * Wraps a NettyEntity fixed at construction. With no setter the reference never changes, though it
 * may be null.
 */
package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.database.entity.NettyEntity;

public class KeyMatchEvent {
    private NettyEntity mMsg;

    public KeyMatchEvent(NettyEntity msg) {
        mMsg = msg;
    }

    public NettyEntity getMsg() {
        return mMsg;
    }
}
