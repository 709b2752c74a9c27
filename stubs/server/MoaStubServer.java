// Stand-in for the app's HTTP API server (the real one can't be had): the HTTP side.
// A JDK com.sun.net.httpserver server with one dispatcher (path -> handler) for every api/*.php
// path the app calls, the api/mobile/*.php pages WebViewActivity shows, the bootstrap, update
// check and feedback paths, and GET /files/* for uploaded files. Replies use the app's envelope
// {"status":"20000","msg":...,"content":...}. Start alone: java server.MoaStubServer [port]
// (default 18080); tests: MoaStubServer.start(port) ... stop().
// System properties: moa.server.state (JSON state file, optional), moa.server.files (upload
// folder, default target/stub-server-files), moa.prosody.config (for prosodyctl).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoaStubServer {

    /** One request: path without leading '/', query and body fields, uploaded files. */
    static final class Req {
        String method;
        String path;
        /** "http://host:port/" as the client addressed this server. */
        String base;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Multipart.Part> files = new LinkedHashMap<String, Multipart.Part>();

        /** A field's value, "" when absent. */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        long l(String key) {
            try {
                return Long.parseLong(p(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean post() {
            return "POST".equals(method);
        }
    }

    interface Handler {
        /** Returns a Map (sent as JSON), an Html page or a Redirect. */
        Object handle(Req r) throws Exception;
    }

    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static final class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    final File filesDir;

    private MoaStubServer(int port) throws IOException {
        String state = System.getProperty("moa.server.state");
        store = Store.load(state == null || state.isEmpty() ? null : new File(state));
        filesDir = new File(System.getProperty("moa.server.files", "target/stub-server-files"));
        filesDir.mkdirs();
        Api api = new Api(this);
        new Pages(this, api);
        Pages.seedAd(this);
        Api.seedServices(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns at once. */
    public static MoaStubServer start(int port) {
        try {
            MoaStubServer s = new MoaStubServer(port);
            log("listening on " + s.baseUrl() + " (files in " + s.filesDir.getAbsolutePath() + ")");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the HTTP stub server on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (store) {
            store.save();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
    }

    static void log(String s) {
        System.out.println("[MoaStubServer] " + s);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceFirst("^/", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/";
            r.params.putAll(Multipart.parseUrlEncoded(ex.getRequestURI().getRawQuery()));
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                for (Multipart.Part part : Multipart.parse(body, type)) {
                    if (part.isFile()) {
                        if (part.data.length > 0) {
                            r.files.put(part.name, part);
                        }
                    } else {
                        r.params.put(part.name, part.text());
                    }
                }
            } else if (body.length > 0) {
                r.params.putAll(Multipart.parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
            }
            if (r.path.startsWith("files/")) {
                sendFile(ex, r.path.substring("files/".length()));
                return;
            }
            Handler h = routes.get(r.path);
            log(r.method + " /" + r.path + (h == null ? " (unknown)" : ""));
            if (h == null) {
                send(ex, 404, "application/json; charset=UTF-8",
                        GSON.toJson(Api.fail("no such path: /" + r.path)));
                return;
            }
            Object res;
            synchronized (store) {
                try {
                    res = h.handle(r);
                } catch (Api.Fail f) {
                    res = r.path.startsWith("api/mobile/") || r.path.equals("api/get_content.php")
                            ? Pages.message(f.getMessage()) : Api.fail(f.getMessage());
                }
                if (r.post()) {
                    store.save();
                }
            }
            if (res instanceof Html) {
                send(ex, 200, "text/html; charset=UTF-8", ((Html) res).text);
            } else if (res instanceof Redirect) {
                ex.getResponseHeaders().set("Location", ((Redirect) res).location);
                ex.sendResponseHeaders(302, -1);
                ex.close();
            } else {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(res));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * Saves an upload under the files folder and returns its path relative to the base URL,
     * "files/f<id>.<ext>": no '-' in it, because the app turns every '-' of a chat URL into '/'.
     */
    String saveUpload(Multipart.Part part) throws IOException {
        String ext = "";
        String name = part.filename == null ? "" : part.filename;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            ext = name.substring(dot + 1).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        }
        String file = "f" + store.next() + (ext.isEmpty() ? "" : "." + ext);
        Files.write(new File(filesDir, file).toPath(), part.data);
        return "files/" + file;
    }

    /** Saves the upload named key, or returns "" when the request has none. */
    String saveUpload(Req r, String key) throws IOException {
        Multipart.Part part = r.files.get(key);
        return part == null ? "" : saveUpload(part);
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        String type = Files.probeContentType(f.toPath());
        if (type == null) {
            String n = name.toLowerCase(Locale.ROOT);
            type = n.endsWith(".amr") ? "audio/amr" : n.endsWith(".zip") ? "application/zip"
                    : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
