/*
 * Stand-in for the app's own backend (its PHP and node servers, which can't be had): a small working
 * replacement that keeps its data in memory and answers each call in the shape the app parses.
 * Tests start it in-process on a free localhost port; `main` starts it standalone.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** The keys of the URL list that the app reads with Functioncall.getServerURL, each a path here. */
    static final String[][] URL_KEYS = {
            {"lbphp", "/"}, {"nodeserver", "/"}, {"nodetimelineserver", "/"}, {"nodeclassifiedserver", "/"},
            {"nodeadvserver", "/"}, {"nodetimelineprofileimage", "/media/"}, {"userinfourl", "/media/"},
            {"groupinfourl", "/media/"}, {"imageurl", "/media/"}, {"videourl", "/media/"}, {"audiourl", "/media/"},
            {"advmediaurl", "/media/"}, {"classifieddownloadimageserver", "/media/"},
            {"timelineimagedownloadserver", "/media/"}, {"timelinevideodownloadserver", "/media/"},
            {"timelineaudiodownloadserver", "/media/"}, {"timelinedocdownloadserver", "/media/"},
            {"imageuploadserver", "/"}, {"videouploadserver", "/"}, {"audiouploadserver", "/"},
            {"documentuploadserver", "/"}, {"userprofileuploadserver", "/"},
            {"classifieduploadimageserver", "/"}, {"timelineimageuploadserver", "/"},
            {"timelinevideouploadserver", "/"}, {"timelineaudiouploadserver", "/"},
            {"newsurl", "/"}, {"privacyurl", "/page/privacy"}, {"userconsent", "/page/userconsent"},
            {"offerurl", "/page/offers"}, {"docsurl", "/"}};

    /** One call of the app: answers the text to send back. */
    public interface Call {
        String answer(HttpExchange ex) throws Exception;
    }

    private final HttpServer http;
    /** Calls by task (processor.php?task=X, otp_operation.php?task=X, ...) under any path. */
    public final Map<String, Call> tasks = new LinkedHashMap<>();
    /** Calls by their whole path or the last part of it (node endpoints such as getVersion). */
    public final Map<String, Call> paths = new LinkedHashMap<>();
    /** The newest version of the app, as getVersion reports it. */
    public volatile String latestVersion = "0.1.42";
    /** Extra entries of the URL list (a test may set "smileykb", say). */
    public final Map<String, String> urlSettings = new LinkedHashMap<>();
    /** A slow line, for a test to cancel a transfer while it runs: uploads are answered this many ms late, media files sent half now and half then. */
    public volatile long slowMs;
    /** The server's data (users, groups, waiting messages, files, ...). */
    public final Store store = new Store();
    /** The Socket.IO server at /socket.io/ (polling). */
    public final SocketIoServer socketIo = new SocketIoServer();
    /** The chat events on it (who is online). */
    public final ChatEvents chat;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        paths.put("urlv5.php", ex -> compress(urlList().toString()));
        paths.put("getVersion", ex -> new JSONObject().put("ver", latestVersion).toString());
        http.createContext("/", this::dispatch);
        AppCalls.register(this);
        FriendCalls.register(this);
        ClassifiedCalls.register(this);
        VideoEditorCalls.register(this);
        PushCalls.register(this);
        ProfileCalls.register(this);
        LibraryCalls.register(this);
        PublicGroupCalls.register(this);
        ContactCalls.register(this);
        MapCalls.register(this);
        chat = new ChatEvents(store, socketIo);
        TimelineCalls.register(this);
        http.createContext("/socket.io/", socketIo);
        http.start();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Call call = tasks.get(query(ex, "task"));
            if (call == null) {
                call = paths.get(path);
            }
            if (call == null) {
                call = paths.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (call == null) {
                reply(ex, 404, "no such call: " + path);
            } else {
                reply(ex, 200, call.answer(ex));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e.getMessage()));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A handler of its own for every path under prefix (files, pages, the socket). */
    public void handle(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    public void stop() throws InterruptedException {
        socketIo.stop();
        http.stop(0);
    }

    JSONObject urlList() throws JSONException {
        JSONObject list = new JSONObject();
        for (String[] key : URL_KEYS) {
            list.put(key[0], baseUrl() + key[1]);
        }
        for (Map.Entry<String, String> setting : urlSettings.entrySet()) {
            list.put(setting.getKey(), setting.getValue());
        }
        return list;
    }

    /** Text as the app's Functioncall.compressString writes it and decompressString reads it: gzip, then Base64. */
    public static String compress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static String decompress(String text) throws IOException {
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(text.trim())))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A parameter of the query string, decoded; null when absent. */
    public static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
