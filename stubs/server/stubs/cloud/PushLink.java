// Stand-in for the app's cloud: the push link. A TCP listener on 127.0.0.1 that takes the session
// the app's socket clients send when they connect (NettyHandlerUtil: {"type":"session","context":
// {"session":...}}; NettyUtil: 0x16 0x1a 0x20, the session id as hex bytes, 0x08) and writes the
// account's pushes to them as bare JSON objects, one after another, as their decoders read them.
package stubs.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves pushes over loopback TCP: start opens the listener, files it in a static map by server so
 * that of can find it, and runs a daemon accept loop that gives each client its own reader thread.
 * A reader maps the client's session to a user id through server.sessions and answers heartbeat
 * JSON. push writes the serialized message to every socket mapped to that user, locking the output
 * stream that heartbeat replies also use. Any read or write failure drops the socket from the map
 * and closes it.
 */
public class PushLink {

    private static final Map<CloudServer, PushLink> ALL = new ConcurrentHashMap<>();

    private final CloudServer server;
    private final ServerSocket listener;
    /** Connected clients and the account each one signed in as (null until its session arrives). */
    private final Map<Socket, String> clients = new ConcurrentHashMap<>();

    private PushLink(CloudServer server, int port) throws IOException {
        this.server = server;
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Listens on 127.0.0.1 at port (0 = any free port). */
    static PushLink start(CloudServer server, int port) {
        try {
            PushLink link = new PushLink(server, port);
            Thread t = new Thread(link::accept, "PushLink");
            t.setDaemon(true);
            t.start();
            System.out.println("PushLink: 127.0.0.1:" + link.port());
            ALL.put(server, link);
            return link;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** The push link of a server. */
    public static PushLink of(CloudServer server) {
        return ALL.get(server);
    }

    /** Whether an app has signed in on the link as this account, so that its pushes reach it. */
    public boolean reaches(String userId) {
        return clients.containsValue(userId);
    }

    public void stop() {
        ALL.remove(server);
        try {
            listener.close();
            for (Socket s : clients.keySet()) {
                s.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** Writes message as JSON to every client signed in as userId. */
    void push(String userId, Object message) {
        byte[] data = (message instanceof String ? (String) message : JSON.toJSONString(message, SerializerFeature.DisableCircularReferenceDetect))
                .getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<Socket, String> c : clients.entrySet()) {
            if (userId.equals(c.getValue())) {
                try {
                    OutputStream out = c.getKey().getOutputStream();
                    synchronized (out) {
                        out.write(data);
                        out.flush();
                    }
                } catch (IOException e) {
                    drop(c.getKey());
                }
            }
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                Thread t = new Thread(() -> read(s), "PushLink client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket s) {
        clients.put(s, "");
        byte[] buf = new byte[4096];
        try (InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                String session = session(buf, n);
                if (session != null) {
                    String userId = server.sessions.get(session);
                    System.out.println("PushLink: session " + session + " -> " + userId);
                    clients.put(s, userId == null ? "" : userId);
                } else if (n > 0 && buf[0] == '{' && new String(buf, 0, n, StandardCharsets.UTF_8).contains("heartbeat")) {
                    JSONObject beat = new JSONObject();
                    beat.put("type", "heartbeat");
                    beat.put("cmdType", "heartbeat");
                    byte[] data = beat.toJSONString().getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    synchronized (out) {
                        out.write(data);
                        out.flush();
                    }
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
        drop(s);
    }

    private void drop(Socket s) {
        clients.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The session a client sent in either of the two forms, or null. */
    private static String session(byte[] buf, int n) {
        if (buf[0] == '{') {
            try {
                JSONObject m = JSON.parseObject(new String(buf, 0, n, StandardCharsets.UTF_8));
                JSONObject context = m.getJSONObject("context");
                return "session".equals(m.getString("type")) && context != null ? context.getString("session") : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
        if (buf[0] == 0x16 && n > 4) {
            StringBuilder hex = new StringBuilder();
            for (int i = 3; i < n - 1; i++) {
                hex.append(String.format("%02x", buf[i] & 0xff));
            }
            return hex.toString();
        }
        return null;
    }
}
