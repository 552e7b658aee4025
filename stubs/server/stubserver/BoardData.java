// Local stand-in for the board's servers (talk.jp / talk-platform.com), used by tests and the start
// command: the boards, threads and accounts of stubserver.BoardServer, loaded from a data folder.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Stream;

/** In-memory board data. Callers synchronize on the owning BoardServer. */
class BoardData {
    static final Charset SJIS = Charset.forName("Shift_JIS");
    static final String DEFAULT_NAME = "名無しさん";
    static final int MAX_RES = 1000;

    static class Res {
        final String name, mail, date, body;
        Res(String name, String mail, String date, String body) {
            this.name = name; this.mail = mail; this.date = date; this.body = body;
        }
    }

    static class Thread {
        final Board board;
        final long key;
        final String title; // dat-escaped
        final List<Res> res = new ArrayList<>();
        /** resNo -> reactions in the order given ("positive" / "negative"). */
        final Map<Integer, Deque<String>> reactions = new TreeMap<>();
        long modified; // millis, second precision
        Thread(Board board, long key, String title, long modified) {
            this.board = board; this.key = key; this.title = title; this.modified = modified;
        }
        boolean live() { return res.size() < MAX_RES; }

        /** The whole dat in Shift_JIS. */
        byte[] dat() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < res.size(); i++) {
                Res r = res.get(i);
                sb.append(r.name).append("<>").append(r.mail).append("<>").append(r.date).append("<>")
                        .append(r.body).append("<>").append(i == 0 ? title : "").append('\n');
            }
            return sb.toString().getBytes(SJIS);
        }

        String plainTitle() { return unescape(title); }

        /** Responses per day since the thread was made (its key is its creation time). */
        float ikioi(long now) {
            double days = Math.max(1.0 / 24, (now / 1000.0 - key) / 86400.0);
            return (float) (Math.round(res.size() / days * 10) / 10.0);
        }
    }

    static class Board {
        final String code, name;
        String headTxt = "";
        /** Threads in subject.txt order (last bumped first). */
        final List<Thread> threads = new ArrayList<>();
        Board(String code, String name) { this.code = code; this.name = name; }
        Thread find(String key) {
            for (Thread t : threads) if (String.valueOf(t.key).equals(key)) return t;
            return null;
        }
        byte[] subjectTxt() {
            StringBuilder sb = new StringBuilder();
            for (Thread t : threads) sb.append(t.key).append(".dat<>").append(t.title)
                    .append(" (").append(t.res.size()).append(")\n");
            return sb.toString().getBytes(SJIS);
        }
    }

    final Map<String, Board> boards = new LinkedHashMap<>();
    final Map<String, String> users = new LinkedHashMap<>();
    final Map<String, String> remoteConfig = new LinkedHashMap<>();
    JsonObject menu;
    long menuModified;

    static BoardData load(Path dir) throws IOException {
        BoardData d = new BoardData();
        long now = System.currentTimeMillis() / 1000 * 1000;
        d.menuModified = now;
        d.menu = JsonParser.parseString(Files.readString(dir.resolve("bbsmenu.json"))).getAsJsonObject();
        for (JsonElement c : d.menu.getAsJsonArray("menu_list")) {
            for (JsonElement b : c.getAsJsonObject().getAsJsonArray("category_content")) {
                JsonObject o = b.getAsJsonObject();
                Board board = new Board(o.get("directory_name").getAsString(), o.get("board_name").getAsString());
                d.boards.put(board.code, board);
                Path bdir = dir.resolve("boards").resolve(board.code);
                if (Files.exists(bdir.resolve("head.txt"))) board.headTxt = Files.readString(bdir.resolve("head.txt"));
                List<Path> dats = new ArrayList<>();
                if (Files.isDirectory(bdir)) {
                    try (Stream<Path> s = Files.list(bdir)) {
                        s.filter(p -> p.toString().endsWith(".dat")).forEach(dats::add);
                    }
                }
                for (Path p : dats) {
                    List<String> lines = Files.readAllLines(p, StandardCharsets.UTF_8);
                    if (lines.isEmpty()) continue;
                    String[] first = lines.get(0).split("<>", -1);
                    long key = Long.parseLong(p.getFileName().toString().replace(".dat", ""));
                    Thread t = new Thread(board, key, first.length > 4 ? first[4] : "", now);
                    for (String line : lines) {
                        String[] f = line.split("<>", -1);
                        if (f.length >= 4) t.res.add(new Res(f[0], f[1], f[2], f[3]));
                    }
                    t.modified = postedAt(t.res.get(t.res.size() - 1).date, now);
                    board.threads.add(t);
                }
                board.threads.sort((a, b2) -> Long.compare(b2.modified, a.modified));
            }
        }
        for (String line : readLines(dir.resolve("users.txt"))) {
            String[] f = line.split("\t");
            if (f.length == 2) d.users.put(f[0], f[1]);
        }
        for (String line : readLines(dir.resolve("reactions.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length != 5 || !d.boards.containsKey(f[0])) continue;
            Thread t = d.boards.get(f[0]).find(f[1]);
            if (t == null) continue;
            Deque<String> q = t.reactions.computeIfAbsent(Integer.parseInt(f[2]), k -> new ArrayDeque<>());
            for (int i = 0; i < Integer.parseInt(f[3]); i++) q.add("positive");
            for (int i = 0; i < Integer.parseInt(f[4]); i++) q.add("negative");
        }
        Path rc = dir.resolve("remote_config.json");
        if (Files.exists(rc)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(rc)).getAsJsonObject().entrySet()) {
                d.remoteConfig.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return d;
    }

    private static List<String> readLines(Path p) throws IOException {
        return Files.exists(p) ? Files.readAllLines(p, StandardCharsets.UTF_8) : new ArrayList<>();
    }

    Thread thread(String board, String key) {
        Board b = boards.get(board);
        return b == null ? null : b.find(key);
    }

    List<Thread> allThreads() {
        List<Thread> all = new ArrayList<>();
        for (Board b : boards.values()) all.addAll(b.threads);
        return all;
    }

    /** Adds a board without threads at the end of a category of the menu. */
    void addMenuBoard(String categoryName, String code, String name) {
        for (JsonElement c : menu.getAsJsonArray("menu_list")) {
            JsonObject category = c.getAsJsonObject();
            if (!category.get("category_name").getAsString().equals(categoryName)) continue;
            JsonArray content = category.getAsJsonArray("category_content");
            JsonObject o = new JsonObject();
            o.addProperty("board_name", name);
            o.addProperty("url", "https://talk.jp/boards/" + code);
            o.addProperty("category", String.valueOf(category.get("category_number").getAsInt()));
            o.addProperty("category_name", categoryName);
            o.addProperty("directory_name", code);
            o.addProperty("category_order", content.size() + 1);
            content.add(o);
            category.addProperty("category_total", content.size());
            boards.put(code, new Board(code, name));
            return;
        }
        throw new IllegalArgumentException("No category " + categoryName);
    }

    /** Removes a board from the menu and from the boards. */
    void removeMenuBoard(String code) {
        for (JsonElement c : menu.getAsJsonArray("menu_list")) {
            JsonObject category = c.getAsJsonObject();
            JsonArray content = category.getAsJsonArray("category_content");
            for (int i = content.size() - 1; i >= 0; i--) {
                if (content.get(i).getAsJsonObject().get("directory_name").getAsString().equals(code)) content.remove(i);
            }
            category.addProperty("category_total", content.size());
        }
        boards.remove(code);
    }

    /** The menu JSON with its last_modify fields set from menuModified. */
    String menuJson() {
        JsonObject m = menu.deepCopy();
        m.addProperty("last_modify", menuModified / 1000);
        m.addProperty("last_modify_string", httpDate(menuModified));
        return m.toString();
    }

    /** Appends one response; a non-sage post bumps the thread to the top of its board. */
    Res append(Thread t, String name, String mail, String body, String idSeed, long now) {
        Res r = new Res(name == null || name.isBlank() ? DEFAULT_NAME : escape(name, false),
                escape(mail == null ? "" : mail, false), postDate(now) + " ID:" + makeId(idSeed, t.board.code, now),
                " " + escape(body, true) + " ");
        t.res.add(r);
        t.modified = Math.max(now / 1000 * 1000, t.modified + 1000);
        if (!"sage".equalsIgnoreCase(mail)) {
            t.board.threads.remove(t);
            t.board.threads.add(0, t);
        }
        return r;
    }

    Thread create(Board b, String subject, long now) {
        long key = now / 1000;
        for (Thread t : allThreads()) key = Math.max(key, t.key + 1);
        Thread t = new Thread(b, key, escape(subject, false), now);
        b.threads.add(0, t);
        return t;
    }

    /** The time of a dat date field ("2026/12/14(月) 10:00:00.12 ID:..."), or fallback. */
    static long postedAt(String date, long fallback) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d{4}/\\d\\d/\\d\\d)\\([^)]*\\) (\\d\\d:\\d\\d:\\d\\d)").matcher(date);
        if (!m.find()) return fallback;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            return f.parse(m.group(1) + " " + m.group(2)).getTime();
        } catch (java.text.ParseException e) {
            return fallback;
        }
    }

    static String postDate(long now) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd(E) HH:mm:ss", Locale.JAPAN);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(new Date(now)) + String.format(".%02d", (now % 1000) / 10);
    }

    /** Eight characters of [0-9a-zA-Z+/], fixed per writer, board and day. */
    static String makeId(String seed, String board, long now) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/";
        long h = (seed + "|" + board + "|" + (now + 9 * 3600_000L) / 86400_000L).hashCode() * 0x9E3779B97F4A7C15L;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) { sb.append(chars.charAt((int) (h & 63))); h >>>= 6; }
        return sb.toString();
    }

    /** HTML-escapes, turns newlines into " <br> " and characters Shift_JIS lacks into &#N;. */
    static String escape(String s, boolean multiline) {
        CharsetEncoder enc = SJIS.newEncoder();
        StringBuilder sb = new StringBuilder();
        String norm = s.replace("\r\n", "\n").replace('\r', '\n');
        norm.codePoints().forEach(cp -> {
            switch (cp) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\n': sb.append(multiline ? " <br> " : " "); break;
                default:
                    String c = new String(Character.toChars(cp));
                    if (enc.canEncode(c)) sb.append(c); else sb.append("&#").append(cp).append(';');
            }
        });
        return sb.toString();
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static long parseHttpDate(String s) {
        if (s == null || s.isBlank()) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return f.parse(s.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
