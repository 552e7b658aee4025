// Local stand-in for the board's servers (talk.jp, api/classic.talk-platform.com, the image host and
// Remote Config), used by tests and the start command; HTTP itself is done by MiniHttp. The app reaches it through the system
// property rensania.host.override = baseUrl().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class BoardServer {
    private static final String SJIS_TEXT = "text/plain; charset=Shift_JIS";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final MiniHttp server;
    private final Path dir;
    private final BoardData data;
    private final Set<String> writeKeys = new HashSet<>();
    private final Set<String> sessions = new HashSet<>(); // API session ids given by /v1/auth
    private final Map<String, Path> images = new HashMap<>(); // deletehash -> file
    private volatile boolean failing;

    private BoardServer(int port) throws IOException {
        Path seed = findSeed();
        dir = Files.createTempDirectory("boardserver");
        copyTree(seed, dir);
        Files.createDirectories(dir.resolve("images"));
        try (Stream<Path> seeded = Files.list(dir.resolve("images"))) {
            seeded.forEach(p -> images.put(p.getFileName().toString(), p)); // seed images, served as uploaded ones
        }
        data = BoardData.load(dir);
        server = new MiniHttp(port, this::handle);
    }

    /** Starts on 127.0.0.1, a free port, with a fresh copy of the seed data. */
    public static BoardServer start() { return start(0); }

    public static BoardServer start(int port) {
        try {
            return new BoardServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the board server", e);
        }
    }

    public static void main(String[] args) throws Exception {
        BoardServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new java.lang.Thread(s::stop));
        System.out.println(s.baseUrl());
        java.lang.Thread.currentThread().join();
    }

    public int port() { return server.port(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop();
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** While true every request is answered 500. */
    public void setFailing(boolean failing) { this.failing = failing; }

    public synchronized void setRemoteConfig(String key, String value) { data.remoteConfig.put(key, value); }

    /** The thread disappears: 404 for its dat, gone from subject.txt, search, news and ikioi. */
    public synchronized void removeThread(String board, String key) {
        BoardData.Thread t = data.thread(board, key);
        if (t != null) t.board.threads.remove(t);
    }

    /** Another writer posts a response (sage, so the board order stays), as through bbs.cgi. */
    public synchronized void postReply(String board, String key, String body) {
        BoardData.Thread t = data.thread(board, key);
        if (t != null) data.append(t, null, "sage", body, "other-writer", System.currentTimeMillis());
    }

    /** Another writer starts a thread on a board, as through bbs.cgi; returns the thread's key. */
    public synchronized String postThread(String board, String subject, String body) {
        long now = System.currentTimeMillis();
        BoardData.Thread t = data.create(data.boards.get(board), subject, now);
        data.append(t, null, null, body, "other-writer", now);
        return String.valueOf(t.key);
    }

    /** Marks the board list as changed, so an If-Modified-Since of the old time gets the full menu. */
    public synchronized void setMenuModified() {
        data.menuModified = Math.max(System.currentTimeMillis() / 1000 * 1000, data.menuModified + 1000);
    }

    /** Adds a board (no threads yet) to a category of the board list and marks the list changed. */
    public synchronized void addMenuBoard(String categoryName, String code, String name) {
        data.addMenuBoard(categoryName, code, name);
        setMenuModified();
    }

    /** Removes a board from the board list and marks the list changed. */
    public synchronized void removeMenuBoard(String code) {
        data.removeMenuBoard(code);
        setMenuModified();
    }

    // ---------------------------------------------------------------- routing

    private static final Pattern SUBJECT_API = Pattern.compile("^/v1/subject/classic/(\\w+)/?$");
    private static final Pattern SUBJECT_TXT = Pattern.compile("^/(\\w+)/subject\\.txt$");
    private static final Pattern HEAD_TXT = Pattern.compile("^/(\\w+)/head\\.txt$");
    private static final Pattern CLASSIC = Pattern.compile("^/v1/classic/(\\w+)/(\\d+)/?$");
    private static final Pattern REACTIONS = Pattern.compile("^/v1/reactions/(\\w+)/(\\d+)(?:/(\\d+))?/?$");
    /**
     * Imgur serves this API at /3/image on its own API host, while here it sits under /api/imgur
     * on this server; the optional trailing id is matched only so that image() can refuse it.
     */
    private static final Pattern IMAGE_API = Pattern.compile("^/api/imgur/3/image(?:/(\\w+))?/?$");
    private static final Pattern IMAGE_FILE = Pattern.compile("^/images/(\\w+\\.\\w+)$");

    private void handle(MiniHttp.Exchange ex) throws IOException {
        try {
            byte[] body = ex.body;
            if (failing) {
                send(ex, 500, "text/plain", "Internal Server Error".getBytes());
                return;
            }
            String path = ex.rawPath;
            String method = ex.method;
            Matcher m;
            synchronized (this) {
                if (path.matches("^/v1/bbsmenu/?$") && method.equals("GET")) bbsMenu(ex);
                else if ((m = SUBJECT_API.matcher(path)).matches() || (m = SUBJECT_TXT.matcher(path)).matches()) subject(ex, m.group(1));
                else if ((m = HEAD_TXT.matcher(path)).matches()) headTxt(ex, m.group(1));
                else if (path.matches("^/v1/auth/?$") && method.equals("POST")) auth(ex);
                else if (path.matches("^/v1/login/?$") && method.equals("POST")) login(ex, form(body));
                else if ((m = CLASSIC.matcher(path)).matches() && method.equals("POST")) dat(ex, m.group(1), m.group(2), form(body));
                else if (path.matches("^/v1/bbs\\.cgi$") && method.equals("POST")) post(ex, form(body));
                else if (path.matches("^/v1/search/?$") && method.equals("GET")) search(ex, form(ex.rawQuery));
                else if ((m = REACTIONS.matcher(path)).matches()) reactions(ex, method, m, form(body));
                else if (path.matches("^/v1/news/?$") && method.equals("GET")) news(ex);
                else if (path.matches("^/v1/ikioi/?$") && method.equals("GET")) ikioi(ex);
                else if ((m = IMAGE_API.matcher(path)).matches()) image(ex, method, m.group(1), body);
                else if ((m = IMAGE_FILE.matcher(path)).matches() && method.equals("GET")) imageFile(ex, m.group(1));
                else if (path.matches("^/remote-config/?$") && method.equals("GET")) sendJson(ex, 200, new Gson().toJson(data.remoteConfig));
                else send(ex, 404, "text/plain", "Not Found".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    // ---------------------------------------------------------------- endpoints

    private void bbsMenu(MiniHttp.Exchange ex) throws IOException {
        ex.setHeader("Last-Modified", BoardData.httpDate(data.menuModified));
        long since = BoardData.parseHttpDate(ex.header("If-Modified-Since"));
        if (since >= data.menuModified) {
            send(ex, 304, null, null);
        } else {
            sendJson(ex, 200, data.menuJson());
        }
    }

    private void subject(MiniHttp.Exchange ex, String board) throws IOException {
        BoardData.Board b = data.boards.get(board);
        if (b == null) send(ex, 404, "text/plain", "Not Found".getBytes());
        else send(ex, 200, SJIS_TEXT, b.subjectTxt());
    }

    private void headTxt(MiniHttp.Exchange ex, String board) throws IOException {
        BoardData.Board b = data.boards.get(board);
        if (b == null) send(ex, 404, "text/plain", "Not Found".getBytes());
        else send(ex, 200, "text/html; charset=Shift_JIS", b.headTxt.getBytes(BoardData.SJIS));
    }

    private void auth(MiniHttp.Exchange ex) throws IOException {
        String session = token(48);
        sessions.add(session);
        send(ex, 200, SJIS_TEXT, ("SESSION-ID=Monazilla/1.00:" + session).getBytes(BoardData.SJIS));
    }

    private void login(MiniHttp.Exchange ex, Map<String, String> f) throws IOException {
        String id = f.getOrDefault("ID", ""), pw = f.getOrDefault("PW", "");
        boolean ok = !id.isEmpty() && pw.equals(data.users.get(id));
        String answer = ok ? "SESSION-ID=NORMAL:" + token(40) : "SESSION-ID=ERROR:Incorrect ID or password.";
        send(ex, 200, SJIS_TEXT, answer.getBytes(BoardData.SJIS));
    }

    /** The dat is read with an API session from /v1/auth ("sid"); any other gets an "ng" line. */
    private void dat(MiniHttp.Exchange ex, String board, String key, Map<String, String> f) throws IOException {
        if (!sessions.contains(f.getOrDefault("sid", ""))) {
            send(ex, 200, SJIS_TEXT, "ng (invalid session)".getBytes(BoardData.SJIS));
            return;
        }
        BoardData.Thread t = data.thread(board, key);
        if (t == null) {
            ex.setHeader("Thread-Status", "0");
            send(ex, 404, "text/plain", "Not Found".getBytes());
            return;
        }
        byte[] dat = t.dat();
        String etag = "\"" + Integer.toHexString(dat.length) + "-" + Long.toHexString(t.modified / 1000) + "\"";
        ex.setHeader("Thread-Status", t.live() ? "1" : "2");
        ex.setHeader("ETag", etag);
        ex.setHeader("Last-Modified", BoardData.httpDate(t.modified));
        ex.setHeader("Accept-Ranges", "bytes");
        String inm = ex.header("If-None-Match");
        long since = BoardData.parseHttpDate(ex.header("If-Modified-Since"));
        if ((inm != null && inm.contains(etag)) || (inm == null && since >= t.modified)) {
            send(ex, 304, null, null);
            return;
        }
        Matcher r = Pattern.compile("^bytes=(\\d+)-$").matcher(String.valueOf(ex.header("Range")).trim());
        if (r.matches()) {
            long from = Long.parseLong(r.group(1));
            if (from >= dat.length) {
                ex.setHeader("Content-Range", "bytes */" + dat.length);
                send(ex, 416, null, null);
                return;
            }
            ex.setHeader("Content-Range", "bytes " + from + "-" + (dat.length - 1) + "/" + dat.length);
            byte[] tail = new byte[dat.length - (int) from];
            System.arraycopy(dat, (int) from, tail, 0, tail.length);
            send(ex, 206, SJIS_TEXT, tail);
            return;
        }
        send(ex, 200, SJIS_TEXT, dat);
    }

    private void post(MiniHttp.Exchange ex, Map<String, String> f) throws IOException {
        BoardData.Board b = data.boards.get(f.getOrDefault("bbs", ""));
        String key = f.getOrDefault("key", "").trim(), subject = f.getOrDefault("subject", "").trim();
        String message = f.getOrDefault("MESSAGE", "");
        BoardData.Thread t = b == null || key.isEmpty() ? null : b.find(key);
        String error = b == null ? "The board does not exist."
                : message.isBlank() ? "The message is empty."
                : !key.isEmpty() && t == null ? "The thread does not exist."
                : t != null && !t.live() ? "The thread is full."
                : key.isEmpty() && subject.isEmpty() ? "The subject is empty."
                : ex.header("X-Write-Token") == null ? "X-Write-Token is missing." : null;
        if (error != null) {
            // a refusal: the app reads a 400 with a message as a captcha request, other codes as errors
            sendJson(ex, 422, errorJson(error));
            return;
        }
        String writeKey = ex.header("X-Write-Key");
        if (writeKey == null || !writeKeys.contains(writeKey)) {
            String newKey = token(32);
            writeKeys.add(newKey);
            ex.setHeader("X-Write-Key", newKey);
            ex.setHeader("X-Write-Key-Extend-Token", token(32));
            send(ex, 401, "text/plain; charset=UTF-8",
                    "Confirm the post: write again to send it.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long now = System.currentTimeMillis();
        if (t == null) t = data.create(b, subject, now);
        String who = firstNonBlank(ex.header("X-Talk-Sid"), f.get("sid"), writeKey);
        data.append(t, f.get("FROM"), f.get("mail"), message, who, now);
        JsonObject o = new JsonObject();
        o.addProperty("boardCode", b.code);
        o.addProperty("threadNumber", String.valueOf(t.key));
        o.addProperty("commentNumber", String.valueOf(t.res.size()));
        sendJson(ex, 200, o.toString());
    }

    private void search(MiniHttp.Exchange ex, Map<String, String> q) throws IOException {
        String word = q.getOrDefault("q", "").trim().toLowerCase();
        int limit = parseInt(q.get("limit"), 50);
        List<BoardData.Thread> hits = new ArrayList<>();
        for (BoardData.Thread t : data.allThreads()) {
            if (!word.isEmpty() && t.plainTitle().toLowerCase().contains(word)) hits.add(t);
        }
        hits.sort(Comparator.comparingLong((BoardData.Thread t) -> t.modified).thenComparingLong(t -> t.key).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (BoardData.Thread t : hits.subList(0, Math.min(Math.max(limit, 0), hits.size()))) items.add(threadJson(t));
        JsonObject o = new JsonObject();
        o.add("result", BoardData.array(items));
        sendJson(ex, 200, o.toString());
    }

    private void reactions(MiniHttp.Exchange ex, String method, Matcher m, Map<String, String> f) throws IOException {
        BoardData.Thread t = data.thread(m.group(1), m.group(2));
        if (t == null) {
            sendJson(ex, 404, errorJson("The thread does not exist."));
            return;
        }
        if (m.group(3) == null) {
            if (!method.equals("GET")) { send(ex, 405, null, null); return; }
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<Integer, Deque<String>> e : t.reactions.entrySet()) {
                if (e.getValue().isEmpty()) continue;
                JsonObject counts = new JsonObject();
                counts.addProperty("positiveCount", e.getValue().stream().filter("positive"::equals).count());
                counts.addProperty("negativeCount", e.getValue().stream().filter("negative"::equals).count());
                JsonObject item = new JsonObject();
                item.addProperty("resNumber", e.getKey());
                item.add("reactions", counts);
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("reactions", BoardData.array(items));
            sendJson(ex, 200, o.toString());
            return;
        }
        int resNo = Integer.parseInt(m.group(3));
        if (resNo < 1 || resNo > t.res.size()) {
            sendJson(ex, 404, errorJson("The response does not exist."));
            return;
        }
        Deque<String> list = t.reactions.computeIfAbsent(resNo, k -> new java.util.ArrayDeque<>());
        if (method.equals("POST")) {
            String type = f.getOrDefault("type", "");
            if (!type.equals("positive") && !type.equals("negative")) {
                sendJson(ex, 400, errorJson("type must be positive or negative."));
                return;
            }
            list.add(type);
        } else if (method.equals("DELETE")) {
            if (list.isEmpty()) {
                sendJson(ex, 404, errorJson("There is no reaction to remove."));
                return;
            }
            list.removeLast();
        } else {
            send(ex, 405, null, null);
            return;
        }
        sendJson(ex, 200, "{}");
    }

    private void news(MiniHttp.Exchange ex) throws IOException {
        List<BoardData.Thread> all = data.allThreads();
        all.sort(Comparator.comparingInt((BoardData.Thread t) -> t.res.size()).thenComparingLong(t -> t.key).reversed());
        JsonObject o = new JsonObject();
        o.add("top", newsList(all, null));
        for (String section : new String[]{"newsplus", "mnewsplus", "news4plus", "seijinewsplus", "bizplus"}) {
            o.add(section, newsList(all, section));
        }
        List<BoardData.Thread> newest = new ArrayList<>(all);
        newest.sort(Comparator.comparingLong((BoardData.Thread t) -> t.key).reversed());
        o.add("new_arrivals", newsList(newest, null));
        sendJson(ex, 200, o.toString());
    }

    private com.google.gson.JsonArray newsList(List<BoardData.Thread> threads, String board) {
        long now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        for (BoardData.Thread t : threads) {
            if (board != null && !board.equals(t.board.code)) continue;
            JsonObject n = new JsonObject();
            n.addProperty("board_code", t.board.code);
            n.addProperty("thread_number", t.key);
            n.addProperty("title", t.plainTitle());
            n.addProperty("url", "https://talk.jp/boards/" + t.board.code + "/" + t.key);
            n.addProperty("comment_count", t.res.size());
            n.addProperty("ikioi", t.ikioi(now));
            JsonObject source = new JsonObject();
            source.addProperty("url", "https://talk.jp/boards/" + t.board.code + "/" + t.key);
            source.addProperty("site", t.board.name);
            n.add("news_source", source);
            items.add(n);
        }
        return BoardData.array(items);
    }

    private void ikioi(MiniHttp.Exchange ex) throws IOException {
        long now = System.currentTimeMillis();
        List<BoardData.Thread> all = data.allThreads();
        all.sort(Comparator.comparingDouble((BoardData.Thread t) -> t.ikioi(now)).thenComparingInt(t -> t.res.size()).reversed());
        List<JsonObject> threads = new ArrayList<>();
        com.google.gson.JsonArray words = new com.google.gson.JsonArray();
        for (BoardData.Thread t : all) {
            JsonObject j = threadJson(t);
            j.addProperty("host_name", "talk.jp");
            j.addProperty("domain", "talk.jp");
            threads.add(j);
            String word = t.plainTitle().replaceAll("^【[^】]*】", "").split("[\\s　]")[0];
            if (!word.isEmpty() && words.size() < 5 && !words.contains(new com.google.gson.JsonPrimitive(word))) words.add(word);
        }
        JsonObject o = new JsonObject(), tw = new JsonObject(), hw = new JsonObject();
        tw.add("result", BoardData.array(threads));
        hw.add("result", words);
        o.add("hot_keywords", hw);
        o.add("threads", tw);
        sendJson(ex, 200, o.toString());
    }

    /**
     * Imgur answers GET /3/image/{id} with the image's data and deletes the image on DELETE
     * /3/image/{deletehash}; this stub answers 405 to both and to every method but POST, so no
     * request here deletes an image. It also reads no Authorization header, which Imgur requires
     * as a Client-ID or bearer token.
     */
    private void image(MiniHttp.Exchange ex, String method, String id, byte[] body) throws IOException {
        if (!method.equals("POST") || id != null) { send(ex, 405, null, null); return; }
        Map<String, String> f = new HashMap<>();
        // Imgur also takes the upload as multipart form data; this stub reads the fields only from
        // a JSON object body, and any other body makes the parse or getAsJsonObject throw, which
        // handle answers with 500.
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> f.put(e.getKey(), e.getValue().getAsString()));
        byte[] bytes;
        try {
            // Imgur's image field may also hold a URL or a raw binary file; here it is only
            // base64-decoded after an optional data: URI prefix is cut off, and text that does not
            // decode becomes empty bytes and gets the 400 below.
            bytes = Base64.getMimeDecoder().decode(f.getOrDefault("image", "").replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        java.awt.image.BufferedImage img = bytes.length == 0 ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (img == null) {
            sendJson(ex, 400, "{\"success\":false,\"status\":400,\"data\":{\"error\":\"The image is missing or not an image.\"}}");
            return;
        }
        String ext = bytes[0] == (byte) 0x89 ? "png" : bytes[0] == 'G' ? "gif" : bytes[0] == 'B' ? "bmp" : "jpg";
        String imageId = token(7), deleteHash = token(15);
        Path file = dir.resolve("images").resolve(imageId + "." + ext);
        Files.write(file, bytes);
        images.put(deleteHash, file);
        JsonObject d = new JsonObject();
        d.addProperty("id", imageId);
        d.addProperty("title", f.get("title"));
        d.addProperty("description", f.get("description"));
        d.addProperty("type", "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        // Always false here, whereas Imgur reports true for an animated GIF.
        d.addProperty("animated", false);
        d.addProperty("width", img.getWidth());
        d.addProperty("height", img.getHeight());
        d.addProperty("size", bytes.length);
        d.addProperty("views", 0);
        d.addProperty("bandwidth", 0);
        d.addProperty("favorite", false);
        d.addProperty("deletehash", deleteHash);
        d.addProperty("name", f.getOrDefault("name", ""));
        // Imgur's link points at its own image host; this one points back at this server's /images
        // path, which imageFile serves only for files held in the images map.
        d.addProperty("link", baseUrl() + "/images/" + file.getFileName());
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("status", 200);
        o.add("data", d);
        sendJson(ex, 200, o.toString());
    }

    private void imageFile(MiniHttp.Exchange ex, String name) throws IOException {
        Path p = dir.resolve("images").resolve(name);
        if (!images.containsValue(p) || !Files.exists(p)) { send(ex, 404, "text/plain", "Not Found".getBytes()); return; }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        send(ex, 200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), Files.readAllBytes(p));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject threadJson(BoardData.Thread t) {
        JsonObject j = new JsonObject();
        j.addProperty("board_code", t.board.code);
        j.addProperty("board_name", t.board.name);
        j.addProperty("thread_number", t.key);
        j.addProperty("thread_title", t.plainTitle());
        j.addProperty("comment_count", t.res.size());
        j.addProperty("last_modified_unixtime", t.modified / 1000);
        j.addProperty("ikioi", t.ikioi(System.currentTimeMillis()));
        return j;
    }

    private static String errorJson(String message) {
        JsonObject e = new JsonObject(), o = new JsonObject();
        e.addProperty("message", message);
        o.add("error", e);
        return o.toString();
    }

    private static void sendJson(MiniHttp.Exchange ex, int code, String json) throws IOException {
        send(ex, code, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(MiniHttp.Exchange ex, int code, String type, byte[] body) throws IOException {
        ex.send(code, type, body);
    }

    private static Map<String, String> form(byte[] body) { return form(new String(body, StandardCharsets.UTF_8)); }

    /** Parses a urlencoded form (UTF-8); a value that is not valid percent-encoding is kept as is. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String firstNonBlank(String... values) {
        for (String v : values) if (v != null && !v.isBlank()) return v;
        return "anonymous";
    }

    /** stubs/server/data, found from the working folder or from where these classes were loaded. */
    private static Path findSeed() {
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get(System.getProperty("user.dir")).toAbsolutePath());
        try {
            starts.add(Paths.get(BoardServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                Path candidate = p.resolve("stubs/server/data");
                if (Files.isDirectory(candidate)) return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found");
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
    }
}
