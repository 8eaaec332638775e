// Stand-in for the hub and Wi-Fi module, which are devices: one TCP connection to the module. It
// takes the control frames NettyManager sends (0x18 or 0x19, ..., checksum = sum of the bytes before
// it mod 256, 0x06), keeps each as its sub-device's last command and answers the frame back with a
// two-byte length before it, as LenCmdDecoder reads. 'd' starts a firmware upgrade: it answers
// "Waiting ..." and receives the file by YModem ('C', ACK/NAK per block, CRC16), 'a' aborts it.
package stubs.hub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class ModuleLink implements Runnable {

    private static final int SOH = 0x01;
    private static final int STX = 0x02;
    private static final int EOT = 0x04;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int START = 'C';

    private final HubServer hub;
    private final Socket socket;
    private final OutputStream out;
    /** Bytes read and not yet used. */
    private byte[] pending = new byte[0];

    // the upgrade, while one runs
    private volatile boolean upgrading;
    private volatile boolean headerSeen;
    private String fileName;
    private int fileSize;
    private int expected;
    private int eots;
    private ByteArrayOutputStream file;

    ModuleLink(HubServer hub, Socket socket) throws IOException {
        this.hub = hub;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        byte[] buf = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                byte[] more = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buf, 0, more, pending.length, n);
                pending = more;
                while (pending.length > 0 && step()) {
                    // go on while a step used bytes
                }
            }
        } catch (IOException ignored) {
            // the app went away
        }
        upgrading = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Uses what it can from the front of pending; false when it must wait for more bytes. */
    private boolean step() throws IOException {
        int b = pending[0] & 0xFF;
        if (upgrading) {
            return upgradeStep(b);
        }
        if (b == 'd') {
            consume(1);
            startUpgrade();
            return true;
        }
        if (b != 0x18 && b != 0x19) {
            consume(1);
            return true;
        }
        // a frame ends at the first 0x06 that follows a matching checksum
        int sum = 0;
        for (int i = 0; i + 1 < pending.length; i++) {
            sum += pending[i] & 0xFF;
            if (i >= 3 && (pending[i + 1] & 0xFF) == 0x06 && ((sum - (pending[i] & 0xFF)) & 0xFF) == (pending[i] & 0xFF)) {
                byte[] frame = Arrays.copyOf(pending, i + 2);
                consume(i + 2);
                control(frame);
                return true;
            }
        }
        if (pending.length > 1024) {
            consume(1); // no frame ends here
            return true;
        }
        return false;
    }

    private void control(byte[] frame) throws IOException {
        String key = String.format("%02x%02x", frame[0] & 0xFF, frame[1] & 0xFF);
        hub.controlled(key, hex(frame, 3, frame.length - 2));
        byte[] answer = new byte[frame.length + 2];
        answer[0] = (byte) (frame.length >> 8);
        answer[1] = (byte) frame.length;
        System.arraycopy(frame, 0, answer, 2, frame.length);
        write(answer);
    }

    private void startUpgrade() throws IOException {
        upgrading = true;
        headerSeen = false;
        fileName = null;
        eots = 0;
        write("Waiting for the file to be sent ... (press 'a' to abort)\r\n".getBytes(StandardCharsets.US_ASCII));
        Thread ticker = new Thread(() -> {
            // asks for the file once a second until its first block comes
            while (upgrading && !headerSeen && !socket.isClosed()) {
                try {
                    write(new byte[]{START});
                    Thread.sleep(1000);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "HubServer ymodem");
        ticker.setDaemon(true);
        ticker.start();
    }

    private boolean upgradeStep(int b) throws IOException {
        if (b == 'a') {
            consume(1);
            upgrading = false;
            return true;
        }
        if (b == EOT) {
            consume(1);
            // the first EOT is answered NAK, the second ACK; then the closing block is asked for
            if (++eots == 1) {
                write(new byte[]{NAK});
            } else {
                write(new byte[]{ACK, START});
            }
            return true;
        }
        // A CAN byte (0x18) from the sender falls through to the next check and is dropped like
        // any stray byte, so a YModem cancel does not end the upgrade in this stub; only 'a' does.
        if (b != SOH && b != STX) {
            consume(1); // e.g. the app's 'd' probes before the first block
            return true;
        }
        int size = b == SOH ? 128 : 1024;
        if (pending.length < size + 5) {
            return false;
        }
        byte[] block = Arrays.copyOf(pending, size + 5);
        consume(size + 5);
        int seq = block[1] & 0xFF;
        byte[] data = Arrays.copyOfRange(block, 3, 3 + size);
        int crc = ((block[size + 3] & 0xFF) << 8) | (block[size + 4] & 0xFF);
        if ((seq ^ (block[2] & 0xFF)) != 0xFF || crc != crc16(data)) {
            write(new byte[]{NAK});
            return true;
        }
        if (eots >= 2 && seq == 0) {
            // the closing block: the batch is over
            write(new byte[]{ACK});
            upgrading = false;
            byte[] received = file.toByteArray();
            hub.firmware(fileName, Arrays.copyOf(received, Math.min(fileSize, received.length)));
            return true;
        }
        if (!headerSeen && seq == 0) {
            headerSeen = true;
            int nameEnd = 0;
            while (data[nameEnd] != 0) {
                nameEnd++;
            }
            if (nameEnd == 0) {
                // an empty batch: no file comes
                write(new byte[]{ACK});
                upgrading = false;
                return true;
            }
            fileName = new String(data, 0, nameEnd, StandardCharsets.US_ASCII);
            int sizeEnd = nameEnd + 1;
            while (data[sizeEnd] >= '0' && data[sizeEnd] <= '9') {
                sizeEnd++;
            }
            fileSize = Integer.parseInt(new String(data, nameEnd + 1, sizeEnd - nameEnd - 1, StandardCharsets.US_ASCII));
            file = new ByteArrayOutputStream();
            expected = 1;
            write(new byte[]{ACK, START});
            return true;
        }
        // A block that is neither the expected one nor a repeat is also dropped and answered ACK
        // here, where YModem treats such a sequence error as fatal and cancels the transfer.
        if (headerSeen && seq == (expected & 0xFF)) {
            file.write(data, 0, data.length);
            expected++;
        }
        // a repeated block is answered ACK again and not kept twice
        write(new byte[]{ACK});
        return true;
    }

    private void consume(int n) {
        pending = Arrays.copyOfRange(pending, n, pending.length);
    }

    private void write(byte[] data) throws IOException {
        synchronized (out) {
            out.write(data);
            out.flush();
        }
    }

    /** CRC16-CCITT, polynomial 0x1021, start 0, as YModem uses. */
    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static String hex(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
