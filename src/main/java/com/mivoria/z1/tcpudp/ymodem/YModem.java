/*
 * Runs the sender side as a state machine driven byte by byte under the instance lock. start loads
 * the whole file into memory and arms the first timeout. onReceiveData feeds each byte to handle,
 * which advances step and hands packets out through send. A Timer thread calls onTimeout to resend
 * the pending packet. current always holds the last packet handed out, so NAKs and timeouts resend
 * it. running gates everything: once success, fail or stop clears it, later bytes and stale timers
 * do nothing. Listener callbacks run while the lock is held.
 */
package com.mivoria.z1.tcpudp.ymodem;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

/**
 * YModem发送端（1K数据包，CRC16校验）。start()读文件并校验MD5后等待设备发 'C'；设备发来的字节
 * 交给 onReceiveData，要发出的数据包通过 listener.onDataReady 交给调用者发送。
 * 过程：'C' → 文件头包(0号包) → ACK、'C' → 数据包…（每个ACK后发下一个） → EOT → NAK → EOT → ACK、'C'
 * → 空的0号包 → ACK，成功。NAK或超时重发当前包，连续出错太多次或设备取消(CAN)则失败。
 */
public class YModem {
    private static final String TAG = "YModem";
    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte START = 0x43; // 'C'
    private static final int HEADER_SIZE = 128;
    private static final int DATA_SIZE = 1024;
    /**
     * One window per packet: each send or resend re-arms it, but an ACK on its own doesn't.
     */
    private static final long TIMEOUT = 10 * 1000;
    /**
     * The check is errors > MAX_ERRORS, so a packet fails on its eleventh NAK or timeout.
     */
    private static final int MAX_ERRORS = 10;

    private static final int STEP_WAIT_START = 0;
    private static final int STEP_HEADER = 1;
    private static final int STEP_WAIT_DATA_START = 2;
    private static final int STEP_DATA = 3;
    private static final int STEP_EOT_FIRST = 4;
    private static final int STEP_EOT_SECOND = 5;
    private static final int STEP_WAIT_END_START = 6;
    private static final int STEP_END = 7;

    private Context context;
    private String filePath;
    private String fileName;
    private String md5;
    private YModemListener listener;

    private boolean running;
    private int step;
    private byte[] fileData;
    private int offset; // 当前数据包在文件中的起点
    /**
     * Block number of the data packet in flight: it starts at 1 and is written as one byte, so it
     * wraps to 0 after 255.
     */
    private int seq;
    private byte[] current; // 等待确认的包
    /**
     * Reset to 0 by every send, so it counts the NAKs and timeouts of the current packet only.
     */
    private int errors;
    private Timer timer;

    private YModem() {
    }

    public static class Builder {
        /**
         * Each Builder wraps a single instance: build returns that same object every time, and
         * setters called after build still change it.
         */
        private final YModem yModem = new YModem();

        public Builder with(Context context) {
            yModem.context = context;
            return this;
        }

        /**
         * 文件路径，可以带 "file://" 前缀
         */
        public Builder filePath(String filePath) {
            yModem.filePath = filePath;
            return this;
        }

        /**
         * 文件头包里的文件名
         */
        public Builder fileName(String fileName) {
            yModem.fileName = fileName;
            return this;
        }

        /**
         * 文件的MD5(十六进制)，为空时不校验
         */
        public Builder checkMd5(String md5) {
            yModem.md5 = md5;
            return this;
        }

        public Builder callback(YModemListener listener) {
            yModem.listener = listener;
            return this;
        }

        public YModem build() {
            return yModem;
        }
    }

    /**
     * 读文件、校验MD5，然后等待设备发 'C'
     */
    public synchronized void start() {
        // filePath and fileName must be set before this, since readFile and later headerPacket
        // read them.
        try {
            fileData = readFile();
        } catch (IOException e) {
            fail("读取文件失败:" + e.getMessage());
            return;
        }
        // A null or empty md5 skips the check; md5Of yields lowercase hex, and the comparison
        // ignores case.
        if (md5 != null && md5.length() > 0 && !md5.equalsIgnoreCase(md5Of(fileData))) {
            fail("文件MD5校验失败");
            return;
        }
        running = true;
        step = STEP_WAIT_START;
        errors = 0;
        current = null;
        // current is null here, so until the first 'C' arrives, onTimeout only counts waits.
        scheduleTimeout();
    }

    public synchronized void stop() {
        // No listener callback is made; the pending timer is cancelled and any bytes arriving
        // later are ignored.
        running = false;
        cancelTimeout();
    }

    /**
     * 设备发来的数据，逐字节处理
     */
    public synchronized void onReceiveData(byte[] data) {
        for (byte b : data) {
            // Checked for each byte, so bytes that follow a success or failure in the same array
            // are skipped.
            if (!running) {
                return;
            }
            handle(b);
        }
    }

    private void handle(byte b) {
        // A CAN byte aborts from any step, even one waiting for something else.
        if (b == CAN) {
            fail("设备取消了传输");
            return;
        }
        switch (step) {
            case STEP_WAIT_START:
                if (b == START) {
                    step = STEP_HEADER;
                    // Any byte other than 'C' is ignored while waiting.
                    send(headerPacket());
                }
                break;
            case STEP_HEADER:
                if (b == ACK) {
                    // The ACK doesn't re-arm the timer, so if no 'C' follows within the header's
                    // window, onTimeout resends the header.
                    step = STEP_WAIT_DATA_START;
                    progress();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case STEP_WAIT_DATA_START:
                if (b == START) {
                    offset = 0;
                    seq = 1;
                    step = STEP_DATA;
                    sendDataOrEot();
                }
                break;
            case STEP_DATA:
                if (b == ACK) {
                    // Advancing by a whole DATA_SIZE, even after the last short packet, pushes
                    // offset past fileData.length, which sendDataOrEot reads as done.
                    offset += DATA_SIZE;
                    seq++;
                    progress();
                    sendDataOrEot();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case STEP_EOT_FIRST:
                // After the first EOT, both a NAK (answered with a second EOT) and a direct ACK
                // are accepted.
                if (b == NAK) {
                    step = STEP_EOT_SECOND;
                    send(new byte[]{EOT});
                } else if (b == ACK) {
                    step = STEP_WAIT_END_START;
                }
                break;
            case STEP_EOT_SECOND:
                if (b == ACK) {
                    step = STEP_WAIT_END_START;
                } else if (b == NAK) {
                    // current is the second EOT here, so the resend repeats EOT.
                    resend();
                }
                break;
            case STEP_WAIT_END_START:
                if (b == START) {
                    step = STEP_END;
                    // The closing block 0 carries 128 zero bytes, an empty file name, which in
                    // YModem ends the batch.
                    send(block(SOH, 0, new byte[HEADER_SIZE]));
                }
                break;
            case STEP_END:
                if (b == ACK) {
                    // running is cleared first, so any later byte or stale timeout is ignored.
                    running = false;
                    cancelTimeout();
                    Log.i(TAG, "transfer finished");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else if (b == NAK) {
                    resend();
                }
                break;
        }
    }

    private void sendDataOrEot() {
        // For a 2500-byte file: block 1 carries bytes 0–1023, block 2 bytes 1024–2047, and block 3
        // bytes 2048–2499 plus 572 padding bytes; the next ACK moves offset to 3072 and EOT goes
        // out. An empty file gets EOT straight after the data 'C'.
        if (offset < fileData.length) {
            byte[] data = new byte[DATA_SIZE];
            int length = Math.min(DATA_SIZE, fileData.length - offset);
            System.arraycopy(fileData, offset, data, 0, length);
            for (int i = length; i < DATA_SIZE; i++) {
                data[i] = 0x1A; // 不足一包用CPMEOF补齐
            }
            send(block(STX, seq, data));
        } else {
            step = STEP_EOT_FIRST;
            send(new byte[]{EOT});
        }
    }

    /**
     * 0号包：文件名、0、文件长度(十进制)、0，其余补0
     */
    private byte[] headerPacket() {
        // The array starts zero-filled, so the byte after the name is already the 0 separator;
        // "a.bin" with 2500 bytes puts the name at 0–4, 0 at 5, "2500" at 6–9 and zeros to the
        // end.
        byte[] data = new byte[HEADER_SIZE];
        byte[] name = fileName.getBytes();
        byte[] size = String.valueOf(fileData.length).getBytes();
        System.arraycopy(name, 0, data, 0, name.length);
        System.arraycopy(size, 0, data, name.length + 1, size.length);
        return block(SOH, 0, data);
    }

    private static byte[] block(byte head, int seq, byte[] data) {
        // Header, block number and its complement come first, then the data and two CRC bytes,
        // high byte first; 1024 data bytes make a 1029-byte packet. The CRC covers the data only.
        byte[] packet = new byte[data.length + 5];
        packet[0] = head;
        packet[1] = (byte) seq;
        // For seq 1 the two bytes are 0x01 and 0xFE; seq 256 gives 0x00 and 0xFF.
        packet[2] = (byte) ~seq;
        System.arraycopy(data, 0, packet, 3, data.length);
        int crc = crc16(data);
        packet[packet.length - 2] = (byte) (crc >> 8);
        packet[packet.length - 1] = (byte) crc;
        return packet;
    }

    /**
     * CRC16-CCITT，多项式0x1021，初值0
     */
    private static int crc16(byte[] data) {
        // Bits above 16 pile up as crc shifts left but never reach the low 16, so the final mask
        // alone trims them. For the single byte 0x01: crc becomes 0x0100, seven shifts give
        // 0x8000, and the eighth gives 0x10000 ^ 0x1021, masked to 0x1021.
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private void progress() {
        if (listener != null) {
            // Capped because offset runs a packet past the end after the last ACK; for 2500 bytes
            // the reports go 1024, 2048, 2500.
            listener.onProgress(Math.min(offset, fileData.length), fileData.length);
        }
    }

    private void send(byte[] packet) {
        // Each new packet becomes the one to resend and starts with a fresh error count and a
        // fresh window.
        current = packet;
        errors = 0;
        scheduleTimeout();
        if (listener != null) {
            listener.onDataReady(packet);
        }
    }

    private void resend() {
        // NAKs and timeouts count alike toward the limit.
        if (++errors > MAX_ERRORS) {
            fail("重发次数过多");
            return;
        }
        scheduleTimeout();
        if (current != null && listener != null) {
            listener.onDataReady(current);
        }
    }

    private synchronized void onTimeout() {
        if (!running) {
            return;
        }
        // Before the header goes out there is nothing to resend, so only the waits are counted:
        // eleven 10 s windows, about 110 s, before failing.
        if (current == null) {
            // 还在等设备的第一个 'C'
            if (++errors > MAX_ERRORS) {
                fail("等待设备超时");
            } else {
                scheduleTimeout();
            }
            return;
        }
        resend();
    }

    private void scheduleTimeout() {
        // Each arm cancels the previous Timer and creates a new one.
        cancelTimeout();
        final Timer t = new Timer();
        timer = t;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (YModem.this) {
                    // A task whose Timer was replaced or cancelled finds timer != t and does
                    // nothing, so a stale timeout can't resend a newer packet; taking the lock
                    // orders it with onReceiveData.
                    if (timer == t) {
                        onTimeout();
                    }
                }
            }
        }, TIMEOUT);
    }

    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void fail(String reason) {
        Log.i(TAG, "transfer failed: " + reason);
        running = false;
        cancelTimeout();
        if (listener != null) {
            listener.onFailed(reason);
        }
    }

    private byte[] readFile() throws IOException {
        String path = filePath.startsWith("file://") ? filePath.substring("file://".length()) : filePath;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5Of(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // With an md5 given, this "" never matches, so start fails the check.
            return "";
        }
    }
}
