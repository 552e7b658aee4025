/*
 * Holds the app's endpoint URLs, regular expressions and small lookup types used elsewhere. The
 * URL constants are built once, when the class initializes, from hosts passed through host(). The
 * override property must therefore be set before the class is first touched; later changes are not
 * seen. Several URL strings keep %s placeholders, written %%s in the format call, to be filled by
 * later String.format calls. The public patterns recognize talk.jp board, thread and post links,
 * image and YouTube links, title decorations, post headers and a fixed word list. The enums and
 * label helpers map codes to values and display text.
 */
package net.rensania.android.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.rensania.android.R;

public class Const {
    /**
     * Static initializers may call the private static host() before its declaration because it is
     * a method, not a field; each constant below is fixed once the class is loaded.
     */
    public static final String classicHost = host(String.format("https://%s", "classic.talk-platform.com"));
    public static final String apiHost = host(String.format("https://%s", "api.talk-platform.com"));
    public static final String authUrl = String.format("%s/%s/auth/", apiHost, "v1");
    public static final String loginUrl = String.format("%s/%s/login/", apiHost, "v1");
    /**
     * The doubled %% survives this format as a single %s, leaving
     * "<apiHost>/v1/subject/classic/%s/", which needs one more String.format argument before use.
     */
    public static final String subjectUrl = String.format("%s/%s/subject/classic/%%s/", apiHost, "v1");
    /**
     * One placeholder remains after the host, so the caller supplies the path segment that
     * precedes subject.txt.
     */
    public static final String subjectTxtUrl = String.format("%s/%%s/subject.txt", classicHost);
    /**
     * No host is prepended, so this is a path only, "/v1/classic/%s/%s", waiting for two
     * arguments.
     */
    public static final String classicPathFormat = String.format("/%s/classic/%%s/%%s", "v1");
    public static final String bbsCgiUrl = String.format("%s/%s/bbs.cgi", apiHost, "v1");
    /**
     * This host also goes through host(), so the override replaces it too, not only the two hosts
     * above.
     */
    public static final String userUrlFormat = String.format("%s/users/%%s", host("https://talk.jp"));

    /**
     * The system property "rensania.host.override" (e.g. "http://127.0.0.1:8080") replaces every
     * host above; without it the given host is kept.
     */
    private static String host(String defaultHost) {
        String override = System.getProperty("rensania.host.override");
        // An unset property and one holding only whitespace are treated alike and keep the default
        // host.
        if (override == null || override.trim().isEmpty()) {
            return defaultHost;
        }
        // Trims, then strips any run of trailing slashes so the paths appended above never get a
        // doubled slash, e.g. " x:8080// " becomes "x:8080".
        return override.trim().replaceAll("/+$", "");
    }

    private static final Pattern bbsMenuPattern = Pattern.compile("^https?://((menu|www)\\.)?(2|5)ch.net/bbs(menu|table).html");
    public static final Pattern urlPattern = Pattern.compile("(h?ttps?://[a-zA-Z0-9_/!@,:;%#\\$&\\?~\\.=\\+\\-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern urlPattern2 = Pattern.compile("h?ttps?://([a-zA-Z0-9_:%#\\$&\\?\\(\\)~\\.=\\+\\-]+)/?");
    /**
     * Group 2 holds the video id taken from a ?v= or &v= query parameter, e.g. "watch?v=ab_1&t=3"
     * gives "ab_1", stopping at the next &.
     */
    public static final Pattern youtubeVParamPattern = Pattern.compile("(&|\\?)v=([0-9a-zA-Z\\-_]+)");
    /**
     * Anchored at the start; group 1 is the id that follows the short-link host, with an optional
     * trailing slash.
     */
    public static final Pattern youtuBePattern = Pattern.compile("^https?://youtu\\.be/([0-9a-zA-Z\\-_]+)/?");
    private static final Pattern test2ChPattern = Pattern.compile("^h?ttps?://(\\w+)\\.(\\w+).(com|net)/test/read\\.cgi/(\\w+)/(\\d{9,10})/?.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern test2ChDatPattern = Pattern.compile("^h?ttps?://(\\w+)\\.(\\w+).(com|net)/test/read\\.cgi/(\\w+)/(\\d+)/(\\d+).*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern test2ChIPattern = Pattern.compile("^h?ttps?://itest\\.(\\w+).(com|net)/(\\w+)/test/read\\.cgi/(\\w+)/(\\d{9,10})/?.*", Pattern.CASE_INSENSITIVE);
    private static final Pattern test2ChIDatPattern = Pattern.compile("^h?ttps?://itest\\.(\\w+).(com|net)/(\\w+)/test/read\\.cgi/(\\w+)/(\\d+)/(\\d+).*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern dat2ChPattern = Pattern.compile("^h?ttps?://(\\w+)\\.(\\w+).(com|net)/(\\w+)/dat/(\\d+)\\.dat/?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern kako2ChDatsPattern = Pattern.compile("^h?ttps?://(\\w+)\\.(\\w+).(com|net)/(\\w+)/kako/\\d{4}/\\d{5}/(\\d{10})\\.(dat|html)/?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern kako2ChDats2Pattern = Pattern.compile("^h?ttps?://(\\w+)\\.(\\w+).(com|net)/(\\w+)/kako/\\d{3}/(\\d{9})\\.(dat|html)/?$", Pattern.CASE_INSENSITIVE);

    /**
     * The $ anchor rejects anything after the board name, including a trailing slash, so thread
     * URLs never match here.
     */
    public static final Pattern boardPattern = Pattern.compile("^h?ttps?://talk\\.jp/boards/(\\w+)$", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the board and group 2 a ten-digit thread key; anything may follow, so a post URL
     * such as ".../boards/news/1234567890/5" also matches here.
     */
    public static final Pattern threadPattern = Pattern.compile("^h?ttps?://talk\\.jp/boards/(\\w+)/(\\d{10}).*$", Pattern.CASE_INSENSITIVE);
    /**
     * Same as threadPattern plus group 3, the post number, e.g. ".../news/1234567890/5" yields
     * news, 1234567890 and 5.
     */
    public static final Pattern postPattern = Pattern.compile("^h?ttps?://talk\\.jp/boards/(\\w+)/(\\d{10})/(\\d+).*$", Pattern.CASE_INSENSITIVE);

    public static final Pattern sspImagePattern = Pattern.compile("sssp://(img\\.(2|5)ch\\.net/.+/.+\\.gif)");

    /**
     * The extension must end the string, optionally followed by a query, so "a.png?w=1" matches
     * but "a.jpg/view" does not.
     */
    public static final Pattern imageExtPattern = Pattern.compile("\\.(jpe?g|gif|png|bmp)(\\?.*)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Without the end anchor the extension may appear anywhere, so "a.jpg/view" matches here
     * though not above.
     */
    public static final Pattern imageExtLoosePattern = Pattern.compile("\\.(jpe?g|gif|png|bmp)(\\?.*)?", Pattern.CASE_INSENSITIVE);
    /**
     * Not anchored and case-sensitive; find() accepts either host form anywhere in the text.
     */
    public static final Pattern youtubePattern = Pattern.compile("h?ttps?://((www\\.)?youtube\\.com|youtu\\.be)/");

    private static final Pattern titleQuotPattern = Pattern.compile(".*(\".+\").*");
    private static final Pattern idPattern = Pattern.compile("ID:[0-9a-zA-Z\\+\\/]{5}");
    public static final Pattern titleCopyrightPattern = Pattern.compile("^(.+)(\\[(\u7121\u65ad)?\u8ee2\u8f09\u7981\u6b62\\])((\u00a9|&copy;|&#169;)(5ch\\.net|2ch\\.net|bbspink\\.com))?(( |\t)+\\[[0-9]+\\])?( |\t)?$");
    public static final Pattern copyrightPrefixPattern = Pattern.compile("^(\\[(\u7121\u65ad)?\u8ee2\u8f09\u7981\u6b62\\])?(.+)(\u00a9|&copy;|&#169;)(5ch\\.net|2ch\\.net|bbspink\\.com)(( |\t)+\\[[0-9]+\\])?( |\t)?$");
    /**
     * Group 1 is the bracketed number, brackets included, e.g. "[123]" in "title [123]  ",
     * ignoring trailing spaces.
     */
    public static final Pattern trailingResCountPattern = Pattern.compile("(\\[[0-9]+\\]) *$");
    /**
     * Finds the last run of ASCII or full-width digits (U+FF10 to U+FF19) and the non-digit tail
     * after it. For "Part 12 Final" this gives "12" and " Final". For "a1b2c" the first attempt
     * fails at the later digit, so it yields "2" and "c".
     */
    public static final Pattern trailingNumberPattern = Pattern.compile("([0-9\uff10-\uff19]+)([^0-9\uff10-\uff19]*)$", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the first token plus an optional digits-colons-dots time. Groups 4, 6 and 8 hold
     * the ID, TID and BE values. E.g. "name 12:34:56.78 ID:abcd BE:99" gives "abcd" for group 4
     * and "99" for group 8, with TID absent.
     */
    public static final Pattern postHeaderPattern = Pattern.compile("^([^ ]+( [0-9:.]+)?) ?(ID:([^ ]+))? *(TID:([^ ]+))? *(BE:([^ ]+))?");
    /**
     * Matches any two consecutive characters, each a space, '|' or the ideographic space U+3000.
     */
    public static final Pattern doubleSpacePattern = Pattern.compile("[ |\u3000]{2}");
    /**
     * A single alternation, so find() reports whether any listed term occurs. Some terms are
     * guarded by ^ or negated character ranges and only match when not joined to certain
     * neighbouring characters. The ASCII terms match only in the case written, since no
     * case-insensitive flag is set.
     */
    public static final Pattern bannedWordPattern = Pattern.compile("(\u30d3\u30c3\u30c1|\u305b\u3093\u305a\u308a|\u30bb\u30f3\u30ba\u30ea|\u30bd\u30fc\u30d7|\u30d8\u30eb\u30b9|\u30db\u30c6\u30d8\u30eb|\u30a4\u30de\u30e9\u30c1\u30aa|\u30cc\u30ad|\u30dd\u30eb\u30ce|\u751f\u30cf\u30e1|\u7cbe\u6db2|\u30da\u30c3\u30c6\u30a3\u30f3\u30b0|\u30a4\u30f3\u30dd|\u809b\u9580|\u30d1\u30f3\u30c1\u30e9|\u30af\u30e9\u30df\u30b8\u30a2|\u6dcb\u75c5|\u30ec\u30a4\u30d7|\u751f\u30d1\u30f3|^\u30a8\u30ed|[^\u30d4]\u30a8\u30ed|\uff74\uff9b|\u304a\u3063\u3071\u3044|\u30aa\u30c3\u30d1\u30a4|\u9670\u6bdb|\u3044\u3093\u3082\u3046|\u307e\u3093\u3053|\u307e\u25cb\u3053|\u307e\u25ef\u3053|\u25cb\u3093\u3053|\u25ef\u3093\u3053|\u307e\u3093k|\u30de\u30f3\u30b3|\u30de\u25cb\u30b3|\u30de\u25ef\u30b3|\u25cb\u30f3\u30b3|\u25ef\u30f3\u30b3|\u30de\u30bd\u30b3|\u30aa\u30e1\u30b3|\u30f4\u30a1\u30ae\u30ca|\u30af\u30ea\u30c8\u30ea\u30b9|\u3061\u3093k|\u30c1\u30f3\u30dd|\u30da\u30cb\u30b9|\u304d\u3093\u305f\u307e|\u8089\u68d2|\u52c3\u8d77|\u30dc\u30c3\u30ad|\u7cbe\u5b50|\u5c04\u7cbe|\u30b6\u30fc\u30e1\u30f3|\u30bb\u30c3\u30af\u30b9|SEX|S\u25cbX|\u4f53\u4f4d|\u6deb\u4e71|\u30a2\u30ca\u30eb|\u30a2\u30cc\u30b9|\u30ce\u30fc\u30d1\u30f3|\u4e73\u9996|\u81ea\u6170|\u30aa\u30ca\u30cb|\u30aa\u30ca\u4e8c|\u30aa\u30ca\u30cc|\u30de\u30b9\u30bf\u30fc\u30d9\u30fc\u30b7\u30e7\u30f3|\u5de8\u4e73|\u30af\u30f3\u30cb|\u307e\u3093\u3050\u308a|\u30d1\u30a4\u30ba\u30ea|\u30c7\u30ea\u30d8\u30eb|\u5305\u830e|\u307b\u3046\u3051\u3044|\u6027\u5668|\u4e71\u4ea4|\u30d1\u30a4\u30d1\u30f3|\u4e2d\u51fa\u3057|\u30b9\u30ab\u30c8\u30ed|\u30ce\u30fc\u30d6\u30e9|\u5373\u30cf\u30e1|\u5373\u30cf\u30dc|\u611b\u6db2|\u8089\u4fbf\u5668|\u8089.\u4fbf\u5668|\u30af\u30f3\u30cb|(^|[^\u30a1-\u30f6])\u30d5\u30a7\u30e9[^\u30a1-\u30f6]|\u30d5\u30a7\u30e9\u30c1\u30aa|\u30a4\u30e9\u30de|\u8089\u68d2|\u304a\u3061\u3093\u307d|\u30f4\u30a1\u30ae\u30ca|\u9854\u5c04|\u8056\u6c34|\u30a2\u30ca\u30eb\u8210\u3081|\u5373\u5c3a|\u5168\u8eab\u30ea\u30c3\u30d7|\u3072\u3068\u308a\u30a8\u30c3\u30c1|\u53e3\u3067\u3059\u308b|\u53e3\u3067\u3057\u3066|\u53e3\u3067\u30a4\u30ab|\u624b\u3067\u30a4\u30ab|\u53e3\u3067\u30a4\u304b|\u624b\u3067\u30a4\u304b|\u30a8\u30c3\u30c1[\u3055-\u3059]|\u3048\u3063\u3061[\u3055-\u3059]|\u6fe1\u308c\u6fe1\u308c|\u63f4\u4ea4|\u30d7\u30c1\u63f4|\u30cf\u30e1\u64ae|\u7fbd\u76ee\u64ae|\u30a8\u30c3\u30c1.\u6c17\u6301\u3061|\u524d\u622f|\u6fe1\u308c\u3084\u3059|\u30ac\u30c1\u30db\u30e2|(^|[^\u30a1-\u30f6])\u30c1\u30f3\u30b3|\u30ab\u30ea\u30c7\u30ab|\u81a3\u7a74|\u81a3\u5185|\u81a3\u53e3|\u81a3\u524d|\u624b\u307e\u3093|\u624b\u30de\u30f3|\u7c97\u30c1\u30f3|\u7de9\u30de\u30f3|\u30c1\u30f3\u30c1\u30f3|\u30d5\u30cb\u30e3\u30c1\u30f3|\u624b\u30b3\u30ad|\u5973\u306e\u3042\u305d\u3053|\u5f8c\u308d\u304b\u3089\u633f\u5165|\u30d0\u30c3\u30af\u3067\u633f\u5165|\u5927\u91cf\u767a\u5c04|\u65e9\u6f0f|\u9045\u6f0f|\uff7e\uff6f\uff78\uff7d|\u30bb\u30af\u30fc\u30b9|\u30bb\u30af\u30ed\u30b9|\u30dd\u30b3\u30c1\u30f3|\u6f6e\u5439\u304d|\uff7e\uff8c\uff9a|(^|[^\u30a1-\u30f6])\u30bb\u30d5\u30ec[^\u30a1-\u30f6]|\\W\u30bb\u30d5\u30ec[^\u30a1-\u30f6]|\u30c9\u30ea\u30eb\u3061\u3093\u3053|\u30e9\u30d6\u30c9\u30fc\u30eb|\u30dd\u30b3\u25cb\u30f3|\u30dd\u30b3\u25ef\u30f3|\u30dd\u25cb\u30c1\u30f3|\u30dd\u25ef\u30c1\u30f3|\u91ce\u5916\u9732\u51fa|\u30b1\u30c4\u7a74|\u304a\u3057\u3063\u3053|\u3061\u304f\u3073\u8cac|\u30a4\u30ad\u307e\u304f\u308a|\u6b63\u5e38\u4f4d|\u9a0e\u4e57\u4f4d|\u5f8c\u80cc\u4f4d|\u5bfe\u9762\u5ea7\u4f4d|\uff8d\uff9f\uff86\uff7d|\u53e3\u3067\u5949\u4ed5|\u30dd\u30eb\u30c1\u30aa|\u4e2d\u901d\u304d|\u81a3\u5965|\u30aa\u30fc\u30ac\u30ba\u30e0|(^|[^\u30a1-\u30f6])\u30a4\u304b\u305b|\u3061\u3093\u3053|[^\u30ac]\u30c1\u30f3\u30b3|\u9670\u5507|\u51e6\u5973|\u8056\u5a3c|\u30ad\u30e1\u30bb\u30af|[^\u30a2-\u30f3\u9178]\u30ab\u30ea[\u3092\u306f\u306b\u3067\u3078\u304c\u3060\u3068\u306a\u306d\u307e\u306e\u3084\u3088]|\u30d0\u30fc\u30b8\u30f3|\u521d\u4f53\u9a13|\u751f\u30c1\u30c1|\u30d3\u30e9\u30d3\u30e9|\u30a4\u30ad\u305d\u3046|\u30c7\u30a3\u30eb\u30c9|\u6d0b\u7269|\u6d0b\u30e2\u30ce|\u30d5\u30a1\u30c3\u30af[^\u30b9]|\u30e4\u30ea[\u30de\u30c1]\u30f3|\u3084\u308a[\u307e\u3061]\u3093|\u7b46[\u304a\u4e0b]\u308d\u3057|\u59eb\u521d\u3081|\u9670\u830e|\u4e80\u982d|\u30de\u30e9[^\u30a1-\u30f6]|\u9670\u6838|\u30b6\u30fc\u6c41|\u672c\u6c17\u6c41|\u30de\u30f3\u6c41|\u30ab\u30a6\u30d1\u30fc|\u5ea7\u4f4d|\u30b7\u30c3\u30af\u30b9\u30ca\u30a4\u30f3|\u30da\u30c3\u30c6\u30a3\u30f3\u30b0|\u7d20\u80a1|\u30a2\u30ca\u30cb\u30fc|\u7389\u8210\u3081|\u30c7\u30a3\u30fc\u30d7\u30b9\u30ed\u30fc\u30c8|\u30d0\u30ad\u30e5\u30fc\u30e0\u30d5\u30a7\u30e9|\u7cbe\u98f2|\u98f2\u7cbe|\u98f2\u5c3f|\u30de\u30f3\u62d3|\u7fbd\u76ee\u64ae\u308a|\u30cf\u30e1\u64ae\u308a|\u306f\u3081\u64ae\u308a|\u30b9\u30ef\u30c3\u30d4\u30f3\u30b0|\u81a3\u5916|\u5973\u5b50\u4fbf\u6240|\u9752\u59e6|\u7363\u59e6|\u30aa\u30ca\u30db|\u8c9e\u64cd\u5e2f|\u30b9\u30b1\u30d9\u6905\u5b50|\u30d4\u30f3\u30af\u30ed\u30fc\u30bf\u30fc|\u30d0\u30bf\u30fc\u72ac|\u88cf\u30d3\u30c7\u30aa|\u6c41\u7537\u512a|\u5243\u6bdb|\u4eba\u9593\u4fbf\u5668|\u4fbf\u5668\u5973|\u611b\u64ab|\u30a2\u30af\u30e1|\u7a74\u5144\u5f1f|\u671d\u52c3\u3061|\u7570\u7269\u633f\u5165|\u88cf\u7b4b|\u4e0a\u4ed8\u304d|M\u5b57\u958b\u811a|\u5927\u4eba\u306e\u304a\u3082\u3061\u3083|\u5927\u4eba\u306e\u30aa\u30e2\u30c1\u30e3|\u5927\u4eba\u306e\u73a9\u5177|\u30aa\u30ca\u30af\u30e9|\u6570\u306e\u5b50\u5929\u4e95|\u30ac\u30d0\u30de\u30f3|\u30ac\u30de\u30f3\u6c41|\u9854\u9762\u9a0e\u4e57|\u5de8\u6839|\u30af\u30b5\u30de\u30f3|\u30b1\u30c1\u30e3\u30de\u30f3|\u5143\u6c17\u6c41|\u53e3\u5185\u767a\u5c04|\u53e3\u5185\u5c04\u7cbe|\u30b4\u30e0\u30d5\u30a7\u30e9|\u3054\u3063\u304f\u3093|\u30b3\u30f3\u30c9\u30fc\u30e0|\u7aff\u59c9\u59b9|\u5148\u8d70\u308a\u6c41|\u30b5\u30b2\u30de\u30f3|\u3055\u3052\u307e\u3093|\u8996\u59e6|G\u30b9\u30dd\u30c3\u30c8|\u5c3a\u308b|\u5c3a\u308c|\u30b9\u30d1\u30f3\u30ad\u30f3\u30b0|\u6027\u611f\u5e2f|\u7acb\u3061\u30d0\u30c3\u30af|\u305f\u307e\u8210\u3081|\u30c6\u30ec\u30af\u30e9|\u30c9\u30d4\u30e5|\u30c9\u30ea\u30eb\u30a2\u30ca\u30eb|\u751f\u5c3a|\u7206\u4e73|\u30d4\u30f3\u30b5\u30ed|\u30d7\u30c3\u30b7\u30fc|\u30da\u30cb\u30d0\u30f3|\u30d9\u30ed\u5c04|\u820c\u5c04|\u30db\u30c6\u30c8\u30eb|\u307f\u307f\u305a\u5343\u5339|\u5922\u7cbe|\u30e2\u30ea\u30de\u30f3|\u5c4b\u5916\u30d7\u30ec\u30a4|\u6307\u5165\u308c|\u30e6\u30eb\u30de\u30f3|\u30e9\u30d6\u30b8\u30e5\u30fc\u30b9|(^|[^\u30a1-\u30f6])\u30ec\u30ba|\u30ec\u30ba\u30d3|(^|[^\u30a1-\u30f6])\u30ed\u30ea[^\u30a1-\u30f6]|\\W\u30ed\u30ea[^\u30a1-\u30f6]|\u30a2\u30a6\u30ed\u30ea|\u30ed\u30ea\u30b3\u30f3|\u30ed\u30ea\u30d0\u30d0|\u30d5\u30a7\u30e9\u30b4\u30c3\u30af\u30f3|(^|[^\u30a1-\u30f6])\u30aa\u30ca[^\u30a1-\u30f6]|\\W\u30aa\u30ca[^\u30a1-\u30f6]|\u6027\u5974|\u3084\u308a\u307e\u304f\u308a|\u5f37\u59e6|H\u3057\u305f\u3044|\uff28\u3057\u305f\u3044|\u633f\u5165\u3057\u305f\u3044|\u4e32\u523a\u3057\u3057\u305f\u3044|\u72af\u3057\u305f\u3044|\u30da\u30c9|\uff8d\uff9f\uff84\uff9e|\u305b\u3063\u304f\u308b|\u30bb\u30c3\u30af\u30eb|AV|\uff21\uff36|\u6d41\u51fa(\u7269|\u30e2\u30ce))");

    public static enum ScrollType {
        UP, DOWN
    }

    public static enum ThreadStatus {
        /**
         * Each constant carries the string code that create() maps back from.
         */
        NOT_FOUND("0"), LIVE("1"), ARCHIVED("2"), NOTHING("9");

        public final String value;

        private ThreadStatus(String value){
            this.value = value;
        }

        /**
         * Compares from the constant's side, so a null argument returns NOTHING instead of
         * throwing; "9" and any unknown code also give NOTHING.
         */
        public static ThreadStatus create(String value) {
            if (NOT_FOUND.value.equals(value)) return NOT_FOUND;
            if (LIVE.value.equals(value)) return LIVE;
            if (ARCHIVED.value.equals(value)) return ARCHIVED;
            return NOTHING;
        }

    }

    public static class FilterTypeLabels {
        /**
         * Lists codes 0 to 5. labelOf also answers code 8, and any other code gets an empty
         * string.
         */
        public static final List<Integer> codes = Arrays.asList(0, 1, 2, 3, 4, 5);

        public static String labelOf(int code) {
            switch (code) {
                case 0:
                    return "名前";

                case 1:
                    return "メール";

                case 2:
                    return "ID";

                case 3:
                    return "単語";

                case 4:
                    return "USER";

                case 5:
                    return "スレッド";

                case 8:
                    return "連鎖";

                default:
                    return "";
            }
        }

    }

    public static class FilterLabelResolver {
        public static String labelAt(Context context, int i) {
            // Unlike FilterTypeLabels, the text comes from the app's string-array resource, so it
            // follows the device locale.
            String[] labels = context.getResources().getStringArray(R.array.label_filter_res_type);

            // An out-of-range index, such as -1 or labels.length, falls back to the first entry;
            // an empty array would make labels[0] throw ArrayIndexOutOfBoundsException.
            return (0 <= i && i < labels.length) ? labels[i] : labels[0];
        }

    }

    public static enum PathActionType {
        MOVE, LINE
    }

}
