/*
 * Stand-in for the app's node Socket.IO server (part of its backend, which can't be had): the
 * transport only, Engine.IO protocol 3 over HTTP long-polling and Socket.IO protocol 4 (what
 * io.socket:socket.io-client 1.0.2 speaks). The handshake offers no upgrades, so the client stays
 * on polling. The chat events themselves are in ChatEvents.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIoServer implements HttpHandler {
    static final long PING_INTERVAL = 25000;
    static final long PING_TIMEOUT = 60000;
    /**
     * How long a GET waits for packets before it answers with a noop. Short: the client's sockets
     * share one HTTP client that runs at most 5 requests per host, so waiting polls of several
     * sockets would hold back every emit.
     */
    static final long POLL_WAIT = 1000;

    /** One event handler; ack is null when the client asked for none. */
    public interface Handler {
        void call(Client client, Object[] args, Ack ack) throws Exception;
    }

    /** Answers the client's callback of one event. */
    public interface Ack {
        void send(Object... args);
    }

    /** One connected client (an Engine.IO session joined to the namespace "/"). */
    public class Client {
        public final String sid;
        /** What the chat events keep for this client (the user id of "new user"). */
        public volatile String userId;
        final BlockingQueue<String> outbox = new LinkedBlockingQueue<>();
        volatile long lastSeen = System.currentTimeMillis();
        volatile boolean open = true;

        Client(String sid) {
            this.sid = sid;
        }

        public boolean isOpen() {
            return open;
        }

        /** Sends event name with args (JSONObject, JSONArray, String, Number, Boolean). */
        public void emit(String event, Object... args) {
            JSONArray data = new JSONArray();
            data.put(event);
            for (Object arg : args) {
                data.put(arg);
            }
            outbox.add("42" + data);
        }

        void ack(String namespace, long id, Object... args) {
            JSONArray data = new JSONArray();
            for (Object arg : args) {
                data.put(arg);
            }
            outbox.add("43" + namespace + id + data);
        }
    }

    final Map<String, Client> clients = new ConcurrentHashMap<>();
    final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    final List<Consumer<Client>> disconnectListeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService reaper = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "socket.io sessions");
        thread.setDaemon(true);
        return thread;
    });

    public SocketIoServer() {
        reaper.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            for (Client client : clients.values()) {
                if (now - client.lastSeen > PING_INTERVAL + PING_TIMEOUT) {
                    close(client);
                }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    public void on(String event, Handler handler) {
        handlers.put(event, handler);
    }

    public void onDisconnect(Consumer<Client> listener) {
        disconnectListeners.add(listener);
    }

    public List<Client> clients() {
        return new ArrayList<>(clients.values());
    }

    /**
     * Disconnects every client as the server's own disconnect ("41"), which a socket.io client
     * takes as final, and waits up to two polls for their goodbyes. A client only cut off would
     * retry this gone port for as long as the JVM runs, as the app's sockets of every test did.
     */
    public void stop() throws InterruptedException {
        reaper.shutdownNow();
        clients.values().forEach(client -> client.outbox.add("41"));
        long end = System.currentTimeMillis() + 2 * POLL_WAIT;
        while (!clients.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (Client client : clients()) {
            close(client);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String sid = StandInServer.query(ex, "sid");
            if (sid == null) {
                handshake(ex);
                return;
            }
            Client client = clients.get(sid);
            if (client == null) {
                send(ex, 400, "application/json", "{\"code\":1,\"message\":\"Session ID unknown\"}");
                return;
            }
            client.lastSeen = System.currentTimeMillis();
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body;
                try (var in = ex.getRequestBody()) {
                    body = in.readAllBytes();
                }
                for (String packet : decodePayload(body)) {
                    received(client, packet);
                }
                send(ex, 200, "text/html", "ok");
            } else {
                poll(ex, client);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private void handshake(HttpExchange ex) throws IOException, JSONException {
        Client client = new Client(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        clients.put(client.sid, client);
        JSONObject open = new JSONObject();
        open.put("sid", client.sid);
        open.put("upgrades", new JSONArray());
        open.put("pingInterval", PING_INTERVAL);
        open.put("pingTimeout", PING_TIMEOUT);
        // the server joins the client to the namespace "/" by itself
        client.outbox.add("40");
        send(ex, 200, "text/plain; charset=UTF-8", encodePayload(List.of("0" + open)));
    }

    private void poll(HttpExchange ex, Client client) throws IOException, InterruptedException {
        List<String> packets = new ArrayList<>();
        String first = client.open ? client.outbox.poll(POLL_WAIT, TimeUnit.MILLISECONDS) : "1";
        packets.add(first == null ? "6" : first);
        client.outbox.drainTo(packets);
        client.lastSeen = System.currentTimeMillis();
        send(ex, 200, "text/plain; charset=UTF-8", encodePayload(packets));
    }

    /** One Engine.IO packet from the client. */
    private void received(Client client, String packet) throws Exception {
        if (packet.isEmpty()) {
            return;
        }
        switch (packet.charAt(0)) {
            case '1':
                close(client);
                break;
            case '2':
                client.outbox.add("3" + packet.substring(1));
                break;
            case '4':
                socketPacket(client, packet.substring(1));
                break;
            default:
                break;
        }
    }

    /** One Socket.IO packet: type, optional namespace, optional ack id, JSON data. */
    private void socketPacket(Client client, String packet) throws Exception {
        char type = packet.charAt(0);
        int i = 1;
        String namespace = "";
        if (i < packet.length() && packet.charAt(i) == '/') {
            int comma = packet.indexOf(',', i);
            namespace = (comma < 0 ? packet.substring(i) : packet.substring(i, comma)) + ",";
            i = comma < 0 ? packet.length() : comma + 1;
        }
        int start = i;
        while (i < packet.length() && Character.isDigit(packet.charAt(i))) {
            i++;
        }
        final long ackId = i > start ? Long.parseLong(packet.substring(start, i)) : -1;
        String data = packet.substring(i);
        switch (type) {
            case '0':
                client.outbox.add("40" + namespace.replace(",", ""));
                break;
            case '1':
                close(client);
                break;
            case '2': {
                JSONArray array = new JSONArray(data);
                String event = array.getString(0);
                Object[] args = new Object[array.length() - 1];
                for (int a = 1; a < array.length(); a++) {
                    args[a - 1] = array.get(a);
                }
                Handler handler = handlers.get(event);
                final String ns = namespace;
                Ack ack = ackId < 0 ? null : values -> client.ack(ns, ackId, values);
                if (handler != null) {
                    handler.call(client, args, ack);
                } else if (ack != null) {
                    ack.send();
                }
                break;
            }
            default:
                break;
        }
    }

    void close(Client client) {
        if (clients.remove(client.sid) == null) {
            return;
        }
        client.open = false;
        client.outbox.add("1");
        for (Consumer<Client> listener : disconnectListeners) {
            try {
                listener.accept(client);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Text payload: each packet as its length in characters, a colon and the packet. */
    static String encodePayload(List<String> packets) {
        StringBuilder payload = new StringBuilder();
        for (String packet : packets) {
            payload.append(packet.length()).append(':').append(packet);
        }
        return payload.toString();
    }

    /**
     * The client's payload, in either form: text ("<length>:<packet>", lengths in characters) or
     * binary (0 for a string packet, its byte length as digit bytes, 255, then the UTF-8 bytes).
     */
    static List<String> decodePayload(byte[] body) {
        List<String> packets = new ArrayList<>();
        if (body.length > 0 && (body[0] == 0 || body[0] == 1)) {
            int i = 0;
            while (i < body.length) {
                boolean text = body[i++] == 0;
                int length = 0;
                while ((body[i] & 0xff) != 255) {
                    length = length * 10 + body[i++];
                }
                i++;
                if (text) {
                    packets.add(new String(body, i, length, StandardCharsets.UTF_8));
                } else {
                    // a binary packet: "b4" + base64, as the rest of the server reads text only
                    packets.add(new String(body, i, length, StandardCharsets.ISO_8859_1));
                }
                i += length;
            }
            return packets;
        }
        String payload = new String(body, StandardCharsets.UTF_8);
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            int length = Integer.parseInt(payload.substring(i, colon));
            packets.add(payload.substring(colon + 1, colon + 1 + length));
            i = colon + 1 + length;
        }
        return packets;
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
