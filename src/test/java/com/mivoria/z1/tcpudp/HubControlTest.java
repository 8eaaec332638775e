package com.mivoria.z1.tcpudp;

import static com.mivoria.z1.StandIns.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivoria.z1.StandIns;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.BytesUtil;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.LenCmdDecoder;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToolsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import stubs.hub.HubServer;

/**
 * Local control of a hub's sub-devices: a control screen joins the hub on this machine through
 * ConnectNettyUtil, sends its command frames through NettyManager, and the hub's answers, framed
 * with a two-byte length, are cut apart by LenCmdDecoder.
 */
@RunWith(RobolectricTestRunner.class)
public class HubControlTest {

    private HubServer hub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.pointAppAtStandIns();
        hub = new HubServer(8899, 0, "ACCF23000102");
        hub.start();
    }

    @After
    public void tearDown() throws Exception {
        hub.stop();
        NettyManager.closeCtx();
        waitUntil("the local link closed", () -> !Constans.isLocalControl);
    }

    @Test
    public void controlFrameReachesTheHub() throws Exception {
        ConnectNettyUtil.connectNetty("ACCF23000102", "127.0.0.1", context);
        waitUntil("the local link", () -> Constans.isLocalControl);
        // the air conditioner's "on" key, as AirA2Activity sends it
        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0101"));
        waitUntil("the hub to take the command", () -> hub.control("1801") != null);
        assertEquals("0101", hub.control("1801"));
        // the hub's answer, the frame back after its length, comes back on the link
        // (the last answer is kept statically: an earlier test's answer may still be there)
        String answer = ToolsUtil.completeAiInfo("0101").toUpperCase();
        waitUntil("the hub's answer", () -> answer.equals(NettyManager.RECEIVE_FROM_HUB));
    }

    @Test
    public void hubIpFoundBySearchIsUsedWhenTheScreenHasNone() throws Exception {
        // the search keeps each module's ip under its mac
        SharedpreferencesUtil.save("ACCF23000102", "127.0.0.1");
        ConnectNettyUtil.connectNetty("ACCF23000102", "", context);
        waitUntil("the local link", () -> Constans.isLocalControl);
        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("0402"));
        waitUntil("the hub to take the command", () -> hub.control("1804") != null);
        assertEquals("0402", hub.control("1804"));
    }

    @Test
    public void aHubNotYetListeningIsJoinedWhenItIs() throws Exception {
        hub.stop();
        ConnectNettyUtil.connectNetty("ACCF23000102", "127.0.0.1", context);
        Thread.sleep(500);
        hub = new HubServer(8899, 0, "ACCF23000102");
        hub.start();
        waitUntil("the local link", () -> Constans.isLocalControl);
    }

    @Test
    public void answersAreCutByTheirLengthEvenWhenSplitOrAfterNoise() {
        String frame = ToolsUtil.completeAiInfo("0101");
        byte[] answer = BytesUtil.hexStringToBytes("ff" + "0007" + frame);
        EmbeddedChannel channel = new EmbeddedChannel(new LenCmdDecoder());
        // the first read ends inside the frame: nothing yet
        channel.writeInbound(Unpooled.wrappedBuffer(answer, 0, 6));
        assertTrue(channel.inboundMessages().isEmpty());
        channel.writeInbound(Unpooled.wrappedBuffer(answer, 6, answer.length - 6));
        byte[] decoded = channel.readInbound();
        assertEquals(frame.toUpperCase(), BytesUtil.bytesToHexString(decoded));
        assertTrue(channel.inboundMessages().isEmpty());
    }
}
