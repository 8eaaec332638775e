// Stand-in for the hub and Wi-Fi module, which are devices: one module as the app meets it on the
// local network, on 127.0.0.1 only. On UDP it answers the search command with "ip,mac,moduleID"
// and, after "+ok", the AT commands (AT+WMODE, AT+WSSSID, AT+WSKEY, AT+NETP, AT+VER, AT+Q, AT+Z);
// AP pairing is AT+WMODE=STA, AT+WSSSID, AT+WSKEY, then AT+Z, after which the module is on the home
// network; smart-link pairing is the datagram "<ssid>\n<password>", which it joins and answers with its
// MAC. Once on a home network it reports its model, firmware and volume to the cloud it is told of
// (reportTo, the cloud stand-in's base URL). On TCP (ModuleLink) it takes the control frames
// NettyManager sends and the YModem firmware upgrade. It keeps its settings, each sub-device's last command and the firmware, so
// what the app sends changes what it reads back. Start: java stubs.hub.HubServer [tcpPort [udpPort
// [mac [cloudUrl]]]] (0 = any free port). The app reaches it with the settings main prints.
package stubs.hub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HubServer {

    /** Told each change of the module's state: a setting, a sub-device's command, the firmware. */
    public interface Listener {
        void changed(String mac, String key, String value);
    }

    static final String SCAN = "HF-A11ASSISTHREAD";
    static final String MODULE_ID = "HF-LPT220";
    /** The hub's model, as its cloud knows it by its code and shows it by its name. */
    public static final String STANDARD_CODE = "H3-D";
    public static final String STANDARD_NAME = "智能网关H3";

    private final String mac;
    private final ServerSocket tcp;
    private final DatagramSocket udp;
    /** AT settings by name: WMODE, WSSSID, WSKEY, NETP, VER. */
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Each sub-device's last command by frame head and type ("1801", "1905"...), as hex. */
    private final Map<String, String> controls = new ConcurrentHashMap<>();
    /** Senders that answered the search with "+ok": they are in command mode. */
    private final Set<SocketAddress> searched = ConcurrentHashMap.newKeySet();
    private final Set<SocketAddress> commandMode = ConcurrentHashMap.newKeySet();
    private volatile boolean paired;
    private volatile Listener listener;
    private volatile String cloud;

    public HubServer(int tcpPort, int udpPort, String mac) throws IOException {
        this.mac = mac;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(tcpPort, 50, loopback);
        udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        // As it leaves the factory: its own access point, no home network.
        settings.put("WMODE", "AP");
        settings.put("WSSSID", "");
        settings.put("WSKEY", "OPEN,NONE");
        settings.put("NETP", "TCP,Server," + tcp.getLocalPort() + ",127.0.0.1");
        settings.put("VER", "1.0.0");
        // its speaker: volume level 1 to 10, voice prompts on
        settings.put("VOLUME", "5");
        settings.put("VOICE", "1");
    }

    public void start() {
        daemon(this::acceptTcp, "HubServer tcp");
        daemon(this::receiveUdp, "HubServer udp");
    }

    public void stop() {
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public String mac() {
        return mac;
    }

    /** An AT setting as the module holds it (WMODE, WSSSID, WSKEY, NETP, VER). */
    public String setting(String name) {
        return settings.get(name);
    }

    /** The last command a sub-device got, by frame head and type (e.g. "1801"), as hex; or null. */
    public String control(String key) {
        return controls.get(key);
    }

    /** True once AT+Z restarted it in station mode with a home network set. */
    public boolean paired() {
        return paired;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The cloud (base URL) the module reports itself to whenever it joins a home network. */
    public void reportTo(String cloudBaseUrl) {
        this.cloud = cloudBaseUrl;
    }

    void controlled(String key, String value) {
        controls.put(key, value);
        changed(key, value);
    }

    void firmware(String name, byte[] data) {
        settings.put("VER", name);
        changed("VER", name + " (" + data.length + " bytes)");
    }

    private void changed(String key, String value) {
        System.out.println("HubServer: " + mac + " " + key + " = " + value);
        Listener l = listener;
        if (l != null) {
            l.changed(mac, key, value);
        }
    }

    private void acceptTcp() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                s.setTcpNoDelay(true);
                daemon(new ModuleLink(this, s), "HubServer module link");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void receiveUdp() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                String answer = answer(packet.getSocketAddress(), text);
                if (answer != null) {
                    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (udp.isClosed()) {
                    return;
                }
            }
        }
    }

    /** The module's answer to one datagram, or null for none. */
    String answer(SocketAddress from, String text) {
        if (text.equals(SCAN)) {
            searched.add(from);
            return "127.0.0.1," + mac + "," + MODULE_ID;
        }
        if (text.equals("+ok")) {
            if (searched.remove(from)) {
                commandMode.add(from);
            }
            return null;
        }
        if (text.indexOf('\n') > 0 && !commandMode.contains(from)) {
            return smartLink(text);
        }
        if (!text.startsWith("AT+") || !commandMode.contains(from)) {
            return null;
        }
        String command = text.substring(3);
        int eq = command.indexOf('=');
        String name = eq < 0 ? command : command.substring(0, eq);
        String value = eq < 0 ? null : command.substring(eq + 1);
        switch (name) {
            case "":
                return ok(null);
            case "Q":
                commandMode.remove(from);
                return ok(null);
            case "Z":
                commandMode.remove(from);
                // AT+Z here only re-evaluates pairing and may report to the cloud; the sockets,
                // the open TCP links and other senders' command mode all stay as they are, unlike
                // a real module, which reboots on AT+Z and drops its connections.
                restart();
                return null;
            case "VER":
                return value == null ? ok(settings.get("VER")) : error(-5);
            case "WMODE":
                if (value != null && !value.equals("AP") && !value.equals("STA") && !value.equals("APSTA")) {
                    return error(-4);
                }
                return set(name, value);
            case "WSKEY":
                if (value != null && value.split(",", 3).length < 2) {
                    return error(-4);
                }
                return set(name, value);
            case "WSSSID":
            case "NETP":
                // NETP is only stored here and read back by AT+NETP: the TCP listener keeps the
                // port it was opened on, where a module takes new network parameters when it
                // restarts.
                return set(name, value);
            default:
                return error(-2);
        }
    }

    private String set(String name, String value) {
        if (value == null) {
            return ok(settings.get(name));
        }
        settings.put(name, value);
        changed(name, value);
        return ok(null);
    }

    /** A smart-link pairing, "<ssid>\n<password>": the module joins that network and answers its MAC. */
    private String smartLink(String text) {
        String[] network = text.split("\n", 2);
        settings.put("WMODE", "STA");
        settings.put("WSSSID", network[0]);
        settings.put("WSKEY", network[1].isEmpty() ? "OPEN,NONE" : "WPA2PSK,AES," + network[1]);
        restart();
        return mac;
    }

    /** AT+Z: the settings take effect; in station mode with a network set, it joins it. */
    private void restart() {
        boolean joined = "STA".equals(settings.get("WMODE")) && !settings.get("WSSSID").isEmpty();
        if (joined != paired) {
            if (joined) {
                report();
            }
            paired = joined;
            changed("paired", String.valueOf(joined));
        }
    }

    /** On a home network the module tells its cloud what it is: model, firmware, volume, network. */
    private void report() {
        String url = cloud;
        if (url == null) {
            return;
        }
        String[][] fields = {{"ziId", mac}, {"standardCode", STANDARD_CODE}, {"standardName", STANDARD_NAME},
                {"firmwareVersion", settings.get("VER")}, {"voiceControl", settings.get("VOLUME")},
                {"voiceSwitch", settings.get("VOICE")}, {"wifiName", settings.get("WSSSID")}};
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url + "api/device/aiDevice/report").openConnection();
            c.setRequestMethod("POST");
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder form = new StringBuilder();
            for (String[] f : fields) {
                form.append(form.length() == 0 ? "" : "&").append(f[0]).append('=').append(java.net.URLEncoder.encode(f[1], "UTF-8"));
            }
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            System.out.println("HubServer: " + mac + " cannot reach its cloud: " + e);
        }
    }

    private static String ok(String value) {
        return (value == null ? "+ok" : "+ok=" + value) + "\r\n\r\n";
    }

    private static String error(int code) {
        return "+ERR=" + code + "\r\n\r\n";
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        String mac = args.length > 2 ? args[2] : "ACCF23000001";
        HubServer hub = new HubServer(tcpPort, udpPort, mac);
        if (args.length > 3) {
            hub.reportTo(args[3]);
        }
        hub.start();
        System.out.println("HubServer: module " + mac + " tcp 127.0.0.1:" + hub.tcpPort() + " udp 127.0.0.1:" + hub.udpPort());
        System.out.println("HubServer: app settings broadcastHost=127.0.0.1:" + hub.udpPort() + " udpPort=" + hub.udpPort()
                + " (the app's TCP clients use port 8899: start with tcpPort 8899 for them)");
        System.out.println("HubServer: smart link (app system properties) smartlink.host=127.0.0.1 smartlink.port=" + hub.udpPort());
        Thread.currentThread().join();
    }
}
