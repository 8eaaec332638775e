/*
 * Drives a module's command mode over a UdpUnicast. The constructor routes every datagram into
 * onReceive as a string. enterCMDMode blocks the caller and waits on mEnterLock. onReceive runs on
 * the socket's receive thread and wakes that caller once a reply parses as a module. After the
 * handshake, send records the trimmed command, so onReceive can pair each reply with the command
 * it answers. If the UdpUnicast has no open socket or no ip, send returns false and the handshake
 * fails without waiting.
 */
package com.mivoria.z1.tcpudp.model;

import android.util.Log;

import com.mivoria.z1.tcpudp.net.UdpUnicast;
import com.mivoria.z1.tcpudp.utils.Utils;

/**
 * 通过UDP单播向WiFi模块发送AT命令。先用搜索命令握手进入命令模式：模块应答 "ip,mac,moduleID"，
 * 再回 "+ok"；之后发送的 "AT+..." 命令的应答交给 listener.onResponse。
 */
public class ATCommand {
    private static final String TAG = "ATCommand";
    private static final String CMD_EXIT = "AT+Q";
    private static final String CMD_NETP = "AT+NETP";
    private static final int ENTER_TIMEOUT = 3000;

    private final UdpUnicast mUdpUnicast;
    private ATCommandListener mListener;
    private final Object mEnterLock = new Object();
    private boolean mEntering;
    private Module mEnterReply;
    /**
     * volatile because send writes it on the caller's thread while onReceive reads it on the
     * receive thread.
     */
    private volatile String mLastCmd = "";
    private NetworkProtocol mProtocol;

    public ATCommand(UdpUnicast udpUnicast) {
        this.mUdpUnicast = udpUnicast;
        this.mUdpUnicast.setListener(new UdpUnicast.UdpUnicastListener() {
            @Override
            public void onReceived(byte[] data, int length) {
                onReceive(new String(data, 0, length));
            }
        });
    }

    public void setListener(ATCommandListener listener) {
        this.mListener = listener;
    }

    /**
     * 阻塞调用：发送搜索命令，等待模块应答后回复 "+ok"，结果通过 onEnterCMDMode 回调
     */
    public void enterCMDMode() {
        boolean enterOK;
        synchronized (mEnterLock) {
            mEntering = true;
            mEnterReply = null;
            if (mUdpUnicast.send(Utils.CMD_SCAN_MODULES)) {
                try {
                    // wait releases mEnterLock, so onReceive can take it on the receive thread and
                    // notify; a timeout after ENTER_TIMEOUT ms or an interrupt simply falls
                    // through to the check below.
                    mEnterLock.wait(ENTER_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mEntering = false;
            // Success needs both a parsed reply and a successful send of "+ok"; the listener is
            // then called outside the lock, on this caller's thread.
            enterOK = mEnterReply != null && mUdpUnicast.send("+ok");
        }
        Log.i(TAG, "enterCMDMode " + enterOK);
        if (mListener != null) {
            mListener.onEnterCMDMode(enterOK);
        }
    }

    /**
     * 发送一条AT命令，应答通过 onResponse 回调
     */
    public boolean send(String cmd) {
        // Trimmed so that a command ending in "\r\n" still equals CMD_EXIT or starts with
        // CMD_NETP; the untrimmed text is what gets sent.
        mLastCmd = cmd.trim();
        return mUdpUnicast.send(cmd);
    }

    private void onReceive(String text) {
        Log.i(TAG, "onReceive " + text);
        synchronized (mEnterLock) {
            // While entering, every datagram is consumed here; text that doesn't split into
            // exactly three fields, such as "+ok", is dropped and never reaches onResponse.
            if (mEntering) {
                Module module = Utils.decodeBroadcast2Module(text);
                if (module != null) {
                    mEnterReply = module;
                    mEnterLock.notifyAll();
                }
                return;
            }
        }
        String response = text.trim();
        // Only a "+ok=" reply to an AT+NETP command replaces mProtocol, with null if parse rejects
        // it; the value stays until the next such reply, so AT+Q reports the last one read.
        if (mLastCmd.startsWith(CMD_NETP) && response.startsWith("+ok=")) {
            mProtocol = NetworkProtocol.parse(response);
        }
        // The exit result is reported before the same text goes to onResponse.
        if (mLastCmd.equals(CMD_EXIT) && mListener != null) {
            mListener.onExitCMDMode(response.startsWith("+ok"), mProtocol);
        }
        if (mListener != null) {
            mListener.onResponse(text);
        }
    }
}
