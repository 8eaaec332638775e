/*
 * Static helpers shared by the device tests. bind registers a hub for a phone's account. open
 * brings NettyHandlerUtil's push link up and waits until the cloud's push side maps it to that
 * account's user. lastPush reads the last message received. The private field helpers use
 * reflection because the sessions, clients and channel fields are private.
 */
package com.mivoria.z1.devicea2;

import static com.mivoria.z1.StandIns.waitUntil;

import com.mivoria.z1.StandIns;
import com.mivoria.z1.device.Phone;
import com.mivoria.z1.utils.NettyHandlerUtil;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.cloud.DeviceRoutes;

/**
 * The push link the infrared screens open (NettyHandlerUtil), up for the phone's account before a
 * screen asks the hub for something: what the hub answers is pushed at once, so the stand-in must
 * already have taken the link's session.
 */
public final class HubLink {

    private HubLink() {
    }

    /**
     * A hub of the phone's own in its home, as the hub pairing binds it (the stand-in binds a hub
     * to one account only, and StandIns.homeWithDevice's hub goes to the first account of the run).
     */
    public static String bind(Phone phone, String number) throws Exception {
        // The hub id is ACCF2 followed by the number from its fifth digit on, so 12800000101 gives
        // ACCF20000101.
        String ziId = "ACCF2" + number.substring(4);
        phone.call("device/aiDevice/add", "ziId", ziId, "houseId", phone.houseId);
        return ziId;
    }

    public static void open(Phone phone) throws Exception {
        // A link left from an earlier test would belong to another account, so it is closed and
        // its channel waited down before a new one is waited for.
        NettyHandlerUtil.closeCtx();
        waitUntil("no link of another account", () -> !linkOpen());
        NettyHandlerUtil link = NettyHandlerUtil.getInstance();
        waitUntil("the push link up", () -> link.getCtx() != null);
        // The phone's session maps to a user id in the cloud's sessions map; once the push side's
        // clients map holds that id, the link is tied to this account.
        String userId = (String) ((Map<?, ?>) field(StandIns.cloud(), "sessions")).get(phone.session);
        Object push = field(DeviceRoutes.of(StandIns.cloud()), "push");
        waitUntil("the stand-in holding the link's session", () -> ((Map<?, ?>) field(push, "clients")).containsValue(userId));
    }

    /** The last message the hub sent the phone on the link. */
    public static String lastPush() {
        // String.valueOf turns a null field into "null", so callers' contains checks never throw
        // before anything arrives.
        return String.valueOf(NettyHandlerUtil.RECEIVE_FROM_SEVICE);
    }

    private static boolean linkOpen() throws Exception {
        // channel is read as a static field with a null owner; the link counts as open only while
        // it is set and active.
        io.netty.channel.Channel c = (io.netty.channel.Channel) field(null, NettyHandlerUtil.class, "channel");
        return c != null && c.isActive();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared by the owner's runtime class, not inherited ones, and
        // throws if owner is null.
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
