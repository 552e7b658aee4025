// Local stand-in for the board's servers, used by tests and the start command: a minimal HTTP/1.1
// server (one request per connection). com.sun.net.httpserver.HttpServer is not used because it
// rewrites response header names ("ETag" -> "Etag", "Thread-Status" -> "Thread-status"), and the
// app looks them up by exact name in HttpURLConnection.getHeaderFields(), which is case-sensitive.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class MiniHttp {
    interface Handler { void handle(Exchange ex) throws IOException; }

    /** One request and its answer. Request header names are case-insensitive; response ones keep their case. */
    static class Exchange {
        String method, rawPath, rawQuery = "";
        final Map<String, String> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        private final OutputStream out;
        private boolean sent;

        Exchange(OutputStream out) { this.out = out; }

        String header(String name) { return requestHeaders.get(name); }

        void setHeader(String name, String value) { responseHeaders.put(name, value); }

        void send(int code, String contentType, byte[] content) throws IOException {
            if (sent) return;
            sent = true;
            if (contentType != null) responseHeaders.put("Content-Type", contentType);
            boolean noBody = code == 304 || code == 204 || code < 200 || "HEAD".equals(method);
            byte[] b = content == null ? new byte[0] : content;
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(reason(code)).append("\r\n");
            sb.append("Date: ").append(BoardData.httpDate(System.currentTimeMillis())).append("\r\n");
            responseHeaders.forEach((k, v) -> sb.append(k).append(": ").append(v).append("\r\n"));
            if (code != 304 && code != 204) sb.append("Content-Length: ").append(noBody ? 0 : b.length).append("\r\n");
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!noBody) out.write(b);
            out.flush();
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "board-server");
        t.setDaemon(true);
        return t;
    });

    MiniHttp(int port, Handler handler) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s, handler));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    int port() { return socket.getLocalPort(); }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private static void serve(Socket s, Handler handler) {
        try (s) {
            s.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = line(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Exchange ex = new Exchange(out);
            String[] parts = requestLine.split(" ");
            ex.method = parts[0].toUpperCase();
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            ex.rawPath = q < 0 ? target : target.substring(0, q);
            if (q >= 0) ex.rawQuery = target.substring(q + 1);
            for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) ex.requestHeaders.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
            }
            if (ex.header("Content-Length") != null) {
                ex.body = in.readNBytes(Integer.parseInt(ex.header("Content-Length").trim()));
            }
            handler.handle(ex);
            ex.send(500, "text/plain", "No answer".getBytes(StandardCharsets.US_ASCII));
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 416: return "Range Not Satisfiable";
            default: return code >= 500 ? "Internal Server Error" : "Status";
        }
    }
}
