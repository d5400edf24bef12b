// Stand-in for the course platform's server (not available): a small HTTP server on loopback for examples and
// tests. GET/HEAD under /files/ serves files from a folder (HTTP Range supported, so downloaders can resume).
// Any other path: a route or a configured JSON answers if one is set for the path; otherwise a POST is stored
// and answered {"success":true}, and a GET answers the last body stored for that path (404 if none).
// Every request to a non-file path is kept and can be read back with requests(path).
package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CourseServer {

    /** One request made to a non-file path. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** Request headers, names looked up without regard to case. */
        public final Map<String, String> headers;

        Request(String method, String path, String query, String body, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The form fields of a form-encoded body, or of the query string when the body is empty. */
        public Map<String, String> form() {
            return CourseServer.form(body == null || body.isEmpty() ? query : body);
        }
    }

    /** Answers the requests to one path (returns the JSON/text body; null gives 404). */
    public interface Route {
        String handle(Request request);
    }

    private final File folder;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> requests = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public CourseServer(File folder) {
        this.folder = folder;
    }

    public CourseServer start() throws IOException {
        return start(0);
    }

    public CourseServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/files/", this::serveFile);
        server.createContext("/", this::serveRecord);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "course-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Full URL of a path on this server, e.g. url("/files/course/data.xml"). */
    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    /** A fixed answer for a path (any method). */
    public CourseServer respond(String path, String json) {
        replies.put(path, json);
        return this;
    }

    /** A computed answer for a path (any method); takes precedence over respond(). */
    public CourseServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    /** The requests made to a path so far, oldest first. */
    public List<Request> requests(String path) {
        List<Request> list = requests.get(path);
        return list == null ? Collections.<Request>emptyList() : new ArrayList<>(list);
    }

    /** Decodes application/x-www-form-urlencoded text. */
    public static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    private void serveRecord(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), String.join(",", h.getValue()));
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Request request = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body, headers);
            requests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<Request>())).add(request);

            String answer;
            Route route = routes.get(path);
            if (route != null) {
                answer = route.handle(request);
            } else if (replies.containsKey(path)) {
                answer = replies.get(path);
            } else if ("POST".equals(request.method) || "PUT".equals(request.method)) {
                answer = "{\"success\":true}";
            } else {
                answer = lastBody(path);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String lastBody(String path) {
        List<Request> list = requests(path);
        for (int i = list.size() - 1; i >= 0; i--) {
            Request r = list.get(i);
            if (("POST".equals(r.method) || "PUT".equals(r.method)) && !r.body.isEmpty()) {
                return r.body;
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex) throws IOException {
        try {
            String rel = ex.getRequestURI().getPath().substring("/files/".length());
            File file = new File(folder, rel);
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            long total = file.length();
            long start = 0;
            long end = total - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String spec = range.substring(6).trim();
                int dash = spec.indexOf('-');
                String a = spec.substring(0, dash).trim();
                String b = spec.substring(dash + 1).trim();
                if (a.isEmpty()) {
                    start = Math.max(0, total - Long.parseLong(b));
                } else {
                    start = Long.parseLong(a);
                    if (!b.isEmpty()) {
                        end = Math.min(end, Long.parseLong(b));
                    }
                }
                if (start >= total || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                    send(ex, 416, "text/plain", new byte[0]);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            long length = total == 0 ? 0 : end - start + 1;
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            }
            ex.sendResponseHeaders(status, head ? -1 : (length == 0 ? -1 : length));
            if (head || length == 0) {
                return;
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(start);
                byte[] buf = new byte[64 * 1024];
                long left = length;
                while (left > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** java courseserver.CourseServer FOLDER [PORT]: serves FOLDER under /files/ until stopped. */
    public static void main(String[] args) throws Exception {
        CourseServer s = new CourseServer(new File(args.length > 0 ? args[0] : ".")).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(s.url("/"));
        Thread.currentThread().join();
    }
}
