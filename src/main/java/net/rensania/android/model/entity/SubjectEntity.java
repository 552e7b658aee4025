/*
 * Holds one thread of a board's thread list: its board screen name, numeric id, list position,
 * title, reply count and the view state the list screen toggles. The id is read as seconds since
 * the epoch, which gives both the creation date and the trend rate; the constructors that take a
 * reply count, and setResCount, compute that rate. The key joins board code and id, and the DAT
 * file name and the board code are both derived from it. Board lookups go through ServiceLocator's
 * category manager by screen name, so board-derived values come back empty when that board is
 * unknown.
 */
package net.rensania.android.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.manager.ServiceLocator;

import app.parse.ThreadParser;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.data.entity.SearchResultThreads;
import net.rensania.android.util.Const;
import net.rensania.android.util.AppUtil;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import app.model.UrlBuilder;

public class SubjectEntity extends EntityBase {
    public static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";

    private static final String TAG = AppUtil.getSimpleClassName(SubjectEntity.class);

    /**
     * Rebuilds an entity by reading one serialized object from the parcel and casting it;
     * transient fields such as isFav and isRead come back false because Java serialization skips
     * them.
     */
    public static final Parcelable.Creator<SubjectEntity> CREATOR = new Parcelable.Creator<SubjectEntity>() {
        public SubjectEntity createFromParcel(Parcel in) {
            return (SubjectEntity) in.readSerializable();
        }

        public SubjectEntity[] newArray(int size) {
            return new SubjectEntity[size];
        }
    };

    /**
     * Board screen name; getBoard and getResUrl work from this value, while getBoardCode reads the
     * board code back out of key instead.
     */
    @SerializedName("board") private final String screenName;
    @SerializedName("no") private final int no;
    @SerializedName("id") private final long id;
    @SerializedName("created_at") private final Date createdAt;
    @SerializedName("key") private final String key;

    @SerializedName("title") private String title = "";
    @SerializedName("res_count") private int resCount = 0;
    @SerializedName("trend_rate") private double trendRate = 0;
    @SerializedName("unread_count") private int unreadCount = 0;

    @SerializedName("is_thread_aborn") private boolean isThreadAborn = false;
    @SerializedName("is_thread_word_aborn") private boolean isThreadWordAborn = false;
    @SerializedName("aborn_result")
    private AbornMatchResultEntity abornMatchResult = null;
    private List<Pattern> highlightPatterns = new ArrayList<Pattern>();

    @SerializedName("unsafe_thread") private boolean unsafeThread = false;

    private String boardName = "";

    /**
     * Transient, so neither Java serialization nor Gson by default carries these; a restored copy
     * starts with both false.
     */
    private transient boolean isFav = false;
    private transient boolean isRead = false;

    private boolean isNew = false;
    private boolean isAbornTempRemove = false;
    private int startResNo = -1;
    private boolean isIncludeReadmark = false;
    private boolean isIncludeMyPost = false;

    /**
     * Looks the board up by screenName on every call; the callers in this class treat a null
     * result as an unknown board.
     */
    public BoardEntity getBoard() {
        return ServiceLocator.getInstance().getCategoryManager().getBoard(screenName);
    }

    public SubjectEntity(SearchResultThreads.SearchResultThread thread) {
        screenName = thread.boardCode;
        id = thread.id;
        title = thread.title;
        no = 0;
        // The id doubles as the creation time in seconds, so it is scaled to milliseconds for
        // Date.
        createdAt = new Date(id * 1000);
        key = createKey(screenName, thread.id);
        resCount = thread.resCount;
        trendRate = calculateTrendRate();
        highlightPatterns = new ArrayList<>();
    }

    /**
     * Minimal form: the title stays empty and resCount and trendRate stay 0 until setResCount is
     * called.
     */
    public SubjectEntity(String screenName, long id) {
        this.screenName = screenName;
        key = createKey(screenName, id);
        no = 0;
        this.id = id;
        createdAt = new Date(id * 1000);
        highlightPatterns = new ArrayList<>();
    }

    public SubjectEntity(BoardEntity board, long id, int no, String title, int resCount) {
        screenName = board.getScreenName();
        key = createKey(screenName, id);
        this.no = no;
        this.id = id;
        createdAt = new Date(id * 1000);
        this.title = title;
        this.resCount = resCount;
        trendRate = calculateTrendRate();
        highlightPatterns = new ArrayList<>();
    }

    /**
     * Replies per day since creation: the age in milliseconds is scaled down to days and divides
     * resCount. Example: created 48 hours ago with 100 replies gives days 2.0 and a rate of 50.0.
     * A future id gives a negative age, which Math.abs turns positive; an age of exactly zero
     * yields Infinity, or NaN when resCount is also 0.
     */
    private double calculateTrendRate() {
        long createdDate = new Date().getTime() - this.id * 1000;
        double createdTimeFromNow = createdDate / 1000.0;
        double minutes = createdTimeFromNow / 60;
        double hours = minutes / 60;
        double days = hours / 24;
        return Math.abs(resCount / days);
    }

    /**
     * Parse subject subject entity.
     *
     * @param subject the subject
     * @return the subject entity
     */
    public static SubjectEntity parseSubject(String subject) {
        ThreadParser parser = new ThreadParser();
        return parser.parseSubject(subject);
    }

    /**
     * Joins board code and id with an underscore, e.g. "news" and 123 give "news_123";
     * getDatFileName and getBoardCode both rely on this format.
     */
    private String createKey(String boardCode, long threadCode) {
        return String.format("%s_%d", boardCode, threadCode);
    }

    /**
     * スレッドにあぼーんが適用されているかどうかを調べる.
     *
     * @return スレにあぼーんが適用されている場合はtrue、適用されていない場合はfalse
     */
    public boolean isThreadAbornEffective() {
        // A temporary removal set by setAbornTempRemove overrides the aborn flag until
        // resetAbornTempRemove clears it.
        return isThreadAborn && !isAbornTempRemove;
    }

    /**
     * スレッドにワード（拡張）あぼーんが適用されているかどうかを調べる.
     *
     * @return スレッドにワードあぼーんが適用されている場合はtrue、適用されていない場合はfalse
     */
    public boolean isThreadWordAbornEffective() {
        return isThreadWordAborn && !isAbornTempRemove;
    }

    public void checkUnsafeThread() {
        // Only the title is checked against Const.bannedWordPattern, and one match anywhere is
        // enough. The result is stored, so isUnsafeThread reports false until this has run.
        Pattern pattern = Const.bannedWordPattern;
        Matcher matcher = pattern.matcher(title);
        unsafeThread = matcher.find();
    }

    public boolean isUnsafeThread() {
        return unsafeThread;
    }

    public void clearHighlightPatterns() {
        // Swaps in a new list rather than clearing, so a list already returned by
        // getHighlightPatterns keeps its old contents.
        highlightPatterns = new ArrayList<Pattern>();
    }

    public void resetAbornTempRemove() {
        isAbornTempRemove = false;
    }

    /**
     * スレッドのユニークキーを取得する.
     *
     * @return ユニークキー
     */
    public String getKey() {
        return key;
    }

    /**
     * DATファイル名を取得する.
     *
     * @return datファイル名
     */
    public String getDatFileName() {
        return getKey() + ".dat";
    }

    /**
     * スレッドタイトルを取得する.
     *
     * @return スレッドタイトル
     */
    public String getEscapedTitle() {
        String escapedTitle = title;
        Matcher m = Const.titleCopyrightPattern.matcher(title);
        if (m.matches()) {
            final String prefix = m.group(1);
            String ident = m.group(7);
            if (ident == null) {
                ident = "";
            }

            escapedTitle = String.format("%s%s", prefix, ident);
        } else {
            m = Const.copyrightPrefixPattern.matcher(escapedTitle);
            if (m.matches()) {
                final String prefix = m.group(3);
                String ident = m.group(6);
                if (ident == null) {
                    ident = "";
                }

                escapedTitle = String.format("%s%s", prefix, ident);
            }
        }

        // Matches of trailingResCountPattern are removed before escaping, so the pattern sees the
        // raw characters.
        m = Const.trailingResCountPattern.matcher(escapedTitle);
        if (m.find()) {
            escapedTitle = m.replaceAll("");
        }

        // The result is HTML-escaped, so a title containing "&" comes back with "&amp;"; getTitle
        // returns the raw text.
        escapedTitle = StringEscapeUtils.escapeHtml4(escapedTitle);

        return escapedTitle;
    }

    public String getBoardCode() {
        // Takes the text before the first underscore of the key: "news_123" yields "news".
        return key.split("_")[0];
    }

    public void clearUnreadCount() {
        unreadCount = 0;
    }

    public void setIncludeReadmark(boolean value) {
        isIncludeReadmark = value;
    }

    public void setIncludeMyPost(boolean value) {
        isIncludeMyPost = value;
    }

    public void setFav(boolean value) {
        isFav = value;
    }

    public void addHighlightPattern(final Pattern pt) {
        // Pattern does not override equals, so this skips only the very same Pattern object; two
        // compilations of one regex are both added.
        if (!highlightPatterns.contains(pt)) {
            highlightPatterns.add(pt);
        }
    }

    public void setResCount(int value) {
        // Recomputing here keeps trendRate matched to the new count, measured at the moment of the
        // call.
        this.resCount = value;
        this.trendRate = calculateTrendRate();
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setThreadAborn(boolean value) {
        isThreadAborn = value;
    }

    public void setThreadWordAborn(boolean value) {
        isThreadWordAborn = value;
    }

    public void setUnreadCount(int value) {
        unreadCount = value;
        // Negative counts are clamped, e.g. -3 is stored as 0.
        if (value <= 0) {
            unreadCount = 0;
        }
    }

    public void setAbornMatchResult(AbornMatchResultEntity card) {
        abornMatchResult = card;
    }

    public void setAbornTempRemove() {
        isAbornTempRemove = true;
    }

    public void setRead(boolean value) {
        isRead = value;
    }

    public void setNew(boolean value) {
        isNew = value;
    }

    public void setStartResNo(int value) {
        startResNo = value;
    }

    public String getCreatedAtString() {
        // Uses a new formatter on each call, in the device's default time zone.
        return new SimpleDateFormat(DATE_PATTERN).format(createdAt);
    }

    public String getThreadUrl() {
        BoardEntity board = getBoard();
        // An unknown board gives an empty string; otherwise the path uses the board's own screen
        // name and this entity's id.
        if (board == null) {
            return "";
        } else {
            String format = "https://talk.jp/boards/%s/%s";
            return String.format(format, board.getScreenName(), getId());
        }
    }

    public UrlBuilder.BoardUrl getResUrl(String resAnchor) {
        return UrlBuilder.threadUrl(resAnchor, this.screenName, String.valueOf(this.id));
    }

    public AbornMatchResultEntity getAbornMatchResult() {
        return abornMatchResult;
    }

    /**
     * 板名を取得する. 未設定の場合は板情報から取得する.
     *
     * @return 板名
     */
    public String getBoardName() {
        // A board name set on this entity wins; otherwise it is read from the looked-up board, and
        // an unknown board gives an empty string.
        if (StringUtils.isNotEmpty(boardName)) {
            return boardName;
        }
        BoardEntity board = getBoard();
        if (board == null) {
            return "";
        }
        return board.getName();
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<Pattern> getHighlightPatterns() {
        return highlightPatterns;
    }

    public long getId() {
        return id;
    }

    public int getNo() {
        return no;
    }

    public int getResCount() {
        return resCount;
    }

    public int getStartResNo() {
        return startResNo;
    }

    public String getTitle() {
        return title;
    }

    public double getTrendRate() {
        return trendRate;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isAbornTempRemove() {
        return isAbornTempRemove;
    }

    public boolean isFav() {
        return isFav;
    }

    public boolean isIncludeMyPost() {
        return isIncludeMyPost;
    }

    public boolean isIncludeReadmark() {
        return isIncludeReadmark;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isRead() {
        return isRead;
    }

}
