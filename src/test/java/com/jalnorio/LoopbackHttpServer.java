/*
 * A small HTTP/1.1 file server for tests, bound to the loopback address on a free port. An accept
 * loop on a daemon thread hands each connection to its own thread running serve. serve reads the
 * request line and headers, logs the path and Range, optionally waits, and answers 404, 416, 200
 * or 206 from the files map, closing after one reply. cutFirstReply arms a one-time truncated
 * chunked reply for a path, which drops the connection mid-body.
 */
package com.jalnorio;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test file server on 127.0.0.1 with HTTP Range support; it can cut the first reply of a path. */
public class LoopbackHttpServer implements Closeable {
    final ServerSocket socket;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Maps a path to a byte count for a single truncated reply; the entry is removed when it is
     * used.
     */
    final Map<String, Integer> cutAfter = new ConcurrentHashMap<>();
    /** "path range" of every request, e.g. "/a/b.flv bytes=0-4194303" */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** wait before each reply, like a real network */
    public volatile int delayMs;

    public LoopbackHttpServer() throws Exception {
        // Port 0 lets the OS pick a free port, with a backlog of 50 and loopback only; url()
        // reports the chosen port.
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Ends once close() closes the socket: accept then throws and the thread returns.
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    // One thread per connection, so a delayed reply does not block other requests.
                    new Thread(() -> serve(s)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        // A daemon thread, so a server left open does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void put(String path, byte[] data) {
        // Keys gain a leading slash to match request paths.
        files.put("/" + path, data);
    }

    /** the first reply of path sends only n bytes (chunked) and drops the connection */
    public void cutFirstReply(String path, int n) {
        cutAfter.put("/" + path, n);
    }

    void serve(Socket s) {
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            // Takes the second token of the request line and drops any query, e.g. GET
            // /a/b.flv?x=1 HTTP/1.1 gives /a/b.flv.
            String path = in.readLine().split(" ")[1].split("\\?")[0];
            String range = null;
            // Reads headers up to the blank line; only Range is kept, and it is matched
            // case-insensitively.
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                if (h.toLowerCase().startsWith("range:")) range = h.substring(6).trim();
            }
            // Every request is logged, including 404s; without a Range header the entry ends in
            // null.
            requests.add(path + " " + range);
            if (delayMs > 0) Thread.sleep(delayMs);
            OutputStream out = c.getOutputStream();
            byte[] data = files.get(path);
            if (data == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            // remove makes the cut apply only to the first request for the path; later requests
            // get a full or ranged reply.
            Integer cut = cutAfter.remove(path);
            if (cut != null) {
                // Declares one chunk of exactly cut bytes in hex, e.g. 1000 becomes 3e8. The
                // closing zero-length chunk is never sent, so the body ends early when the socket
                // closes.
                out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + Integer.toHexString(cut) + "\r\n").getBytes());
                out.write(data, 0, cut);
                out.write("\r\n".getBytes());
                out.flush();
                return;
            }
            // Without a usable Range header, the whole file is served with 200.
            int from = 0, to = data.length - 1;
            String status = "200 OK", extra = "";
            if (range != null && range.startsWith("bytes=")) {
                // A limit of -1 keeps an empty end, so bytes=100- splits into 100 and an empty
                // string and serves to the last byte.
                String[] r = range.substring(6).split("-", -1);
                from = Integer.parseInt(r[0]);
                // The end is clamped to the last byte, e.g. bytes=0-4194303 on a 1000-byte file
                // serves 0-999.
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                // A start at or past the data length gets 416, naming the total length.
                if (from >= data.length) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + data.length + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                    return;
                }
                status = "206 Partial Content";
                extra = "Content-Range: bytes " + from + "-" + to + "/" + data.length + "\r\n";
            }
            // Content-Length is the inclusive span to - from + 1, e.g. 0-999 gives 1000.
            out.write(("HTTP/1.1 " + status + "\r\n" + extra + "Content-Length: " + (to - from + 1) + "\r\nConnection: close\r\n\r\n").getBytes());
            out.write(data, from, to - from + 1);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void close() {
        try {
            // Closing the socket also ends the accept thread.
            socket.close();
        } catch (Exception ignored) {
        }
    }
}
