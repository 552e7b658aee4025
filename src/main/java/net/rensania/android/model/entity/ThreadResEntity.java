/*
 * Represents one post of a thread, created through ThreadResEntityBuilder, which supplies defaults
 * for the optional fields and passes everything to the private constructor. The raw HTML body is
 * kept as given, while its plain-text form is built lazily by getBodyText and cached in bodyText;
 * quoting, the gro-word check, link extraction and the no-space form all read that text. Display
 * state such as indent, read mark, reply, temporary removals, reaction counts and aborn flags is
 * written by other code through setters, and setAbornMatchResult updates the aborn result together
 * with its two flags. Anchor numbers live in a mutable list that clone shares with the copy.
 */
package net.rensania.android.model.entity;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import app.manager.ServiceLocator;

import app.parse.ThreadParser;

import view.IndentSpec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.util.Const;
import net.rensania.android.util.AppUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * The type Thread res entity.
 */
public class ThreadResEntity extends EntityBase implements Cloneable {

    @SerializedName("is_aa") private boolean aaFlg;
    @SerializedName("exist_aborn") private boolean abonFlg;
    /**
     * Cache of the plain-text body; getBodyText rebuilds it from body whenever it is null or
     * empty.
     */
    @SerializedName("body_text") private String bodyText;
    @SerializedName("exist_image") private boolean existImageFlg;
    @SerializedName("exist_link") private boolean existLinkFlg;
    @SerializedName("exist_movie") private boolean existMovieFlg;
    /**
     * Reply numbers this post anchors to, kept in insertion order with duplicates; clearAnchors
     * recreates the list if it is null.
     */
    @SerializedName("anchor_position_list") private List<Integer> anchorNoList = new ArrayList<>();
    @SerializedName("ref_count") private int refCount;
    @SerializedName("exist_aborn_res") private boolean isAbornRes = false;
    @SerializedName("aborn_result") private AbornMatchResultEntity abornMatchResult = null;
    @SerializedName("written") private boolean isWritten;

    private int idAppearanceCount;
    private int imageStartIndex;
    private int indent = 0;
    private int maxIndent = -1;
    private boolean isReadmark = false;
    private boolean isGro = false;
    private boolean isReply;
    private boolean isTempRemoveAborn;
    private boolean isTempRemoveAA;
    private boolean isResetTempRemoveAborn;
    private List<Pattern> ngHighlightPatterns;
    @SerializedName("unsafe") private boolean unsafe = false;
    /**
     * Set by checkUnsafe so the pattern match runs once; afterwards unsafe keeps the first
     * computed value.
     */
    private boolean doneCheckUnsafe = false;

    private int positiveReactionCount = 0;
    private int negativeReactionCount = 0;
    private String myReaction = "";

    public List<Integer> getAnchorNoList() {
        return anchorNoList;
    }

    @SerializedName("no") private final int no;
    @SerializedName("name") private final String name;
    @SerializedName("mail") private final String mail;
    @SerializedName("posted_at") private final String postedAt;
    @SerializedName("id") private final String id;
    @SerializedName("tid") private final String tid;
    @SerializedName("be_id") private final String beId;
    @SerializedName("be_display") private final String beDisplay;
    @SerializedName("body") private final String body;
    @SerializedName("be_gif_url") private final String beGifUrl;

    /**
     * Reachable only through the builder. The combined be string is split here, and beGifUrl is
     * taken from the raw body HTML.
     */
    private ThreadResEntity(int no, String name, String mail, String postedAt, String id, String tid,
                            String beIdDisplay, String body, int refCount, boolean isWritten) {
        this.no = no;
        this.name = name;
        this.mail = mail;
        this.postedAt = postedAt;
        this.id = id;
        this.tid = tid;
        String[] parts = parseBeParts(beIdDisplay);
        this.beId = parts[0];
        this.beDisplay = parts[1];
        this.body = body;
        this.beGifUrl = ThreadParser.extractBoardUrl(body);

        this.refCount = refCount;
        this.isWritten = isWritten;
        this.ngHighlightPatterns = new ArrayList<>();
    }

    /**
     * Splits at the first hyphen only: "123-abc-d" gives "123" and "abc-d". Text without a hyphen,
     * including the builder's default "", yields a two-element array of nulls, so beId and
     * beDisplay are then null.
     */
    private String[] parseBeParts(String beParts) {
        String[] list = beParts.split("-", 2);
        return list.length == 2 ? list : new String[2];
    }

    private String buildBodyText() {
        if (body == null) {
            // A null body gives null, which makes getBodyText call this again on every later call.
            return null;
        }
        // <hr> を改行に置き換える
        String newBody = body.replaceAll("<hr/?>", " <br>");
        // Html.fromHtml parses the markup and toString keeps only its characters, so tags are
        // dropped and entities decoded; the <br> put in for each <hr> becomes a line break.
        Spanned spanned = Html.fromHtml(newBody);
        String s = spanned.toString();

        // sssp の gif URL 行を除去
        s = AppUtil.normalizeWaveDash(s.replaceAll("sssp://(img\\.(2|5)ch\\.net/.+/.+\\.gif).*\n", ""));

        // Android 6.0 ではソフトハイフンを置換する
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            s = AppUtil.replaceSoftHyphens(s);
        }

        return s;
    }

    /**
     * The type Thread res entity builder.
     */
    public static class ThreadResEntityBuilder {
        /**
         * Required values are final and set by the constructor; the optional ones default to empty
         * strings, zero and false.
         */
        private final int no;
        private final String name;
        private final String mail;
        private final String body;
        private String postedAt = "";
        private String id = "";
        private String tid = "";
        private String beId = "";
        private int refCount = 0;
        private boolean isWritten = false;

        /**
         * Instantiates a new Thread res entity builder.
         *
         * @param no       the no
         * @param name     the name
         * @param mail     the mail
         * @param bodyHtml the body html
         */
        public ThreadResEntityBuilder(int no, String name, String mail, String bodyHtml) {
            this.no = no;
            this.name = name;
            this.mail = mail;
            this.body = bodyHtml;
        }

        /**
         * Build thread res entity.
         *
         * @return the thread res entity
         */
        public ThreadResEntity build() {
            // Each call makes a new entity from the current values, so one builder can produce
            // several posts.
            return new ThreadResEntity(no, name, mail, postedAt, id, tid, beId, body, refCount, isWritten);
        }

        /**
         * With posted at thread res entity builder.
         *
         * @param postedAt the posted at
         * @return the thread res entity builder
         */
        public ThreadResEntityBuilder withPostedAt(String postedAt) {
            // A null argument leaves the earlier value or the empty default in place; the other
            // with-methods follow the same rule.
            if (postedAt == null) {
                return this;
            }
            this.postedAt = postedAt;
            return this;
        }

        /**
         * With id thread res entity builder.
         *
         * @param id the id
         * @return the thread res entity builder
         */
        public ThreadResEntityBuilder withId(String id) {
            if (id == null) {
                return this;
            }
            this.id = id;
            return this;
        }

        /**
         * With tid thread res entity builder.
         *
         * @param tid the tid
         * @return the thread res entity builder
         */
        public ThreadResEntityBuilder withTid(String tid) {
            if (tid == null) {
                return this;
            }
            this.tid = tid;
            return this;
        }

        /**
         * With be id thread res entity builder.
         *
         * @param beIdDisplay the be id display
         * @return the thread res entity builder
         */
        public ThreadResEntityBuilder withBeId(String beIdDisplay) {
            if (beIdDisplay == null) {
                return this;
            }
            // The combined be string is stored whole here and split only by the entity
            // constructor.
            this.beId = beIdDisplay;
            return this;
        }
    }

    /**
     * 改行文字で引用文化してテキストを取得.
     *
     * @return 引用文章
     */
    public String getQuotedBody() {
        // Works on the plain text, not the HTML. Each line gets a "> " prefix and its own newline:
        // "a\nb" becomes "> a\n> b\n". String.split drops trailing empty strings, so blank lines
        // at the end are lost, while an empty body still gives one line, "> \n".
        String body = getBodyText();
        if (body == null) {
            return null;
        }

        String[] aborn = body.split("\n");
        StringBuffer sb = new StringBuffer();
        for (String line : aborn) {
            sb.append("> ").append(line).append("\n");
        }
        return sb.toString();
    }

    /**
     * レス引用テキストを取得する.
     * 引用元に直接レスが返ってくるようにアンカーを付けておく.
     *
     * @return アンカー付き引用テキスト
     */
    public String getQuoteText() {
        // Example: post 5 with body "hi" gives ">>5", a blank line, then "> hi".
        return String.format(">>%d\n\n%s", getNo(), getQuotedBody());
    }

    /**
     * レスのNGワードハイライト情報を登録する.
     *
     * @param regex the regex
     */
    public void addNgHighlightPattern(final Pattern regex) {
        // Appends without a duplicate check, so one pattern can appear twice.
        ngHighlightPatterns.add(regex);
    }

    /**
     * NGワードハイライトパターンを全消去する.
     */
    public void clearNgHighlightPatterns() {
        ngHighlightPatterns.clear();
    }

    /**
     * スレッドもしくはbe IDのどちらかを取得する.
     *
     * @return the thread or be id
     */
    public String getThreadOrBeId() {
        // tid takes precedence; beId is used only when tid is null or empty, and when both are
        // null or empty the result is "" rather than null.
        return StringUtils.isNotEmpty(tid) ? tid : (StringUtils.isNotEmpty(beId)) ? beId : "";
    }

    /**
     * 改行を消去したレス本文テキストを取得.
     *
     * @return 本文テキスト
     */
    public String getBodyNoSpace() {
        // Removes only newlines and ASCII spaces; other whitespace such as tabs or full-width
        // spaces stays.
        return getBodyText().replaceAll("\\n", "").replaceAll(" ", "");
    }

    /**
     * スレッドの表示対象となる文字列を取得する.
     *
     * @return the filter text
     */
    public String getFilterText() {
        // Joins name, mail and the raw HTML body with single spaces; checkUnsafe matches against
        // this string, so tags and entities are part of what is matched.
        return name + " " + mail + " " + body;
    }

    @Override
    public ThreadResEntity clone() {
        try {
            // Shallow copy: anchorNoList and ngHighlightPatterns are the same list objects in both
            // copies, so changing anchors on one changes the other. Because the class implements
            // Cloneable, Object.clone does not throw here and the null return is not reached.
            return (ThreadResEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * アンカー番号一覧を設定する.
     *
     * @param num レス番号List
     */
    public void setAnchors(final Collection<Integer> num) {
        // Replaces the contents in place, keeping the same list object, so a list shared with a
        // clone changes too.
        clearAnchors();
        anchorNoList.addAll(num);
    }

    /**
     * アンカー情報を全消去する.
     */
    public void clearAnchors() {
        // A null list is replaced by a new one; otherwise the existing list object is emptied.
        if (anchorNoList == null) {
            anchorNoList = new ArrayList<>();
        } else {
            anchorNoList.clear();
        }
    }

    /**
     * アンカー番号を解除する.
     *
     * @param num アンカー番号
     */
    public void removeAnchor(final int num) {
        if (anchorNoList == null) {
            return;
        }
        // Boxing makes this List.remove(Object), which removes the first element equal to num
        // rather than the element at that index: [3, 5, 3] with num 3 becomes [5, 3].
        anchorNoList.remove(new Integer(num));
    }

    /**
     * 文中のアンカー数を取得する.
     *
     * @return アンカー数
     */
    public int getAnchorCount() {
        return anchorNoList.size();
    }

    /**
     * レス本文中のアンカーが多いかどうかをチェックする.
     *
     * @return 多いならTrue
     */
    public boolean hasManyAnchors() {
        // Counts list entries with duplicates included, so two anchors to the same post count as
        // two; three or more entries count as many.
        return getAnchorCount() >= 3;
    }

    /**
     * グロ・暴言系の単語を含むかどうかをチェックする.
     *
     * @return 単語を含むならTrue、含まないならFalse
     */
    public boolean containsGroWord() {
        // Reads the plain-text body and only reports; isGro is set separately through setGro.
        String body = getBodyText();
        return (body.contains("グロ") || body.contains("死ね") || body.contains("氏ね"));
    }

    /**
     * 違反となるワードを含んでいないかチェックする.
     */
    public void checkUnsafe() {
        // The match runs once per entity; later calls return at once even if the text or the
        // patterns have changed since.
        if (doneCheckUnsafe) {
            return;
        }

        ServiceLocator locator = ServiceLocator.getInstance();
        // The whole filter text, raw HTML body included, goes to the aborn manager's
        // matchesPattern.
        unsafe = locator.getAbornManager().matchesPattern(getFilterText());
        doneCheckUnsafe = true;
    }

    /**
     * あぼーん判定結果を設定し、あぼーんフラグを更新する.
     *
     * @param abornMatchResult あぼーん判定結果
     */
    public void setAbornMatchResult(AbornMatchResultEntity abornMatchResult) {
        this.abornMatchResult = abornMatchResult;
        // A non-null result always sets abonFlg, while isAbornRes is set only when the result's
        // type equals 7. Null clears both flags.
        if (abornMatchResult != null) {
            setAbonFlg(true);
            setAbornRes(abornMatchResult.getType() == 7);
        } else {
            setAbonFlg(false);
            setAbornRes(false);
        }
    }

    /**
     * AAか否かを調べる.
     *
     * @return Whether or not AA
     */
    public boolean isAa() {
        return aaFlg;
    }

    /**
     * NGワードにヒットする場合返す.
     *
     * @return Whether or not Abon
     */
    public boolean isAbonFlg() {
        return abonFlg;
    }

    /**
     * Gets indent info.
     *
     * @return the indent info
     */
    public IndentSpec getIndentInfo() {
        // Builds a new IndentSpec on each call from the current indent and maxIndent, which starts
        // at -1.
        return new IndentSpec(this.indent, this.maxIndent);
    }

    /**
     * Exist image boolean.
     *
     * @return the boolean
     */
    public boolean isExistImage() {
        return existImageFlg;
    }

    /**
     * Exist link boolean.
     *
     * @return the boolean
     */
    public boolean isExistLink() {
        return existLinkFlg;
    }

    /**
     * Exist movie boolean.
     *
     * @return the boolean
     */
    public boolean isExistMovie() {
        return existMovieFlg;
    }

    /**
     * Is gro boolean.
     *
     * @return the boolean
     */
    public boolean isGro() {
        return isGro;
    }

    /**
     * Is readmark boolean.
     *
     * @return the boolean
     */
    public boolean isReadmark() {
        return isReadmark;
    }

    /**
     * レス本文中からリンクURLを取得する.
     *
     * @return URL list
     */
    public List<String> getLinkUrls() {
        List<String> list = new ArrayList<>();

        // 本文中のリンクURLを取得する.
        String bodyText = getBodyText();
        // Needs a non-null body. Each match's group 1 gets its scheme fixed before the
        // imageExtPattern test, so that test sees the corrected URL. Matches are kept in
        // order, duplicates included.
        Matcher m = Const.urlPattern.matcher(bodyText);
        Matcher iu = null;
        while (m.find()) {
            String foundLink = m.group(1);
            foundLink = AppUtil.fixHttpScheme(foundLink);
            iu = Const.imageExtPattern.matcher(foundLink);
            // Only links in which the image-extension pattern finds a match are kept; other URLs
            // are dropped.
            if (iu.find()) {
                list.add(foundLink);
            }
        }
        return list;
    }

    /**
     * 違反となるワードを含むか否かのテンポラリ取得.
     *
     * @return UnSafe
     */
    public boolean isUnsafe() {
        return this.unsafe;
    }

    /**
     * あぼーんレスかどうか.
     *
     * @return isAbornRes
     */
    public boolean isAbornRes() {
        return this.isAbornRes;
    }

    /**
     * 本文テキストを取得する. 未生成の場合は本文HTMLから生成する.
     *
     * @return 本文テキスト
     */
    public String getBodyText() {
        // A non-empty bodyText, whether read from JSON or built earlier, is returned as is. An
        // empty or null value triggers buildBodyText again, so a body that renders to empty text
        // is rebuilt on every call.
        if (StringUtils.isEmpty(bodyText)) {
            bodyText = buildBodyText();
        }
        return bodyText;
    }

    public String getBeDisplay() {
        return beDisplay;
    }

    public boolean isWritten() {
        return isWritten;
    }

    public String getBeGifUrl() {
        return beGifUrl;
    }

    public String getBeId() {
        return beId;
    }

    public String getBody() {
        return body;
    }

    public String getId() {
        return id;
    }

    public int getIdAppearanceCount() {
        return idAppearanceCount;
    }

    public int getImageStartIndex() {
        return imageStartIndex;
    }

    public int getIndent() {
        return indent;
    }

    public String getMail() {
        return mail;
    }

    public int getMaxIndent() {
        return maxIndent;
    }

    public String getMyReaction() {
        return myReaction;
    }

    public String getName() {
        return name;
    }

    public int getNegativeReactionCount() {
        return negativeReactionCount;
    }

    public List<Pattern> getNgHighlightPatterns() {
        return ngHighlightPatterns;
    }

    public int getNo() {
        return no;
    }

    public int getPositiveReactionCount() {
        return positiveReactionCount;
    }

    public String getPostedAt() {
        return postedAt;
    }

    public String getTid() {
        return tid;
    }

    public boolean isReply() {
        return isReply;
    }

    public boolean isResetTempRemoveAborn() {
        return isResetTempRemoveAborn;
    }

    public AbornMatchResultEntity getAbornMatchResult() {
        return abornMatchResult;
    }

    public boolean isTempRemoveAA() {
        return isTempRemoveAA;
    }

    public boolean isTempRemoveAborn() {
        return isTempRemoveAborn;
    }

    public void setAaFlg(boolean aaFlg) {
        this.aaFlg = aaFlg;
    }

    /**
     * Sets the flag alone and leaves abornMatchResult unchanged, unlike setAbornMatchResult.
     */
    public void setAbonFlg(boolean abonFlg) {
        this.abonFlg = abonFlg;
    }

    public void setAbornRes(boolean isAbornRes) {
        this.isAbornRes = isAbornRes;
    }

    public void setExistImageFlg(boolean existImageFlg) {
        this.existImageFlg = existImageFlg;
    }

    public void setExistLinkFlg(boolean existLinkFlg) {
        this.existLinkFlg = existLinkFlg;
    }

    public void setExistMovieFlg(boolean existMovieFlg) {
        this.existMovieFlg = existMovieFlg;
    }

    public void setGro(boolean isGro) {
        this.isGro = isGro;
    }

    public void setIdAppearanceCount(int idAppearanceCount) {
        this.idAppearanceCount = idAppearanceCount;
    }

    public void setImageStartIndex(int imageStartIndex) {
        this.imageStartIndex = imageStartIndex;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setMyReaction(String myReaction) {
        this.myReaction = myReaction;
    }

    public void setNegativeReactionCount(int negativeReactionCount) {
        this.negativeReactionCount = negativeReactionCount;
    }

    public void setPositiveReactionCount(int positiveReactionCount) {
        this.positiveReactionCount = positiveReactionCount;
    }

    public void setReadmark(boolean isReadmark) {
        this.isReadmark = isReadmark;
    }

    public void setReply(boolean isReply) {
        this.isReply = isReply;
    }

    public void setResetTempRemoveAborn(boolean isResetTempRemoveAborn) {
        this.isResetTempRemoveAborn = isResetTempRemoveAborn;
    }

    public void setTempRemoveAA(boolean isTempRemoveAA) {
        this.isTempRemoveAA = isTempRemoveAA;
    }

    public void setTempRemoveAborn(boolean isTempRemoveAborn) {
        this.isTempRemoveAborn = isTempRemoveAborn;
    }

    public void setWritten(boolean isWritten) {
        this.isWritten = isWritten;
    }

}
