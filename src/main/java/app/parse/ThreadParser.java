/*
 * Parses thread data text, where each line holds fields separated by "<>", and URLs that point at
 * threads. parseFileContent and parseHttpContentInto split content into lines, take the thread
 * title from the fifth field of the first line, and hand each line to parseResLine, numbering only
 * lines that parse. parseSubject and isSubjectText try Const.threadPattern and then
 * Const.postPattern on a URL and build a SubjectEntity from the first full match. The remaining
 * methods select, filter or search lists of ThreadResEntity by response number, mode, poster id or
 * keyword.
 */
package app.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.util.Const;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * DAT-file Parser.
 */
public class ThreadParser {

    /**
     * Shared by extractTitle and parseResLine; Pattern.split drops trailing empty strings, so a
     * line ending in "<>" with an empty last field yields one element fewer.
     */
    private Pattern delimiterPattern;

    public ThreadParser() {
        delimiterPattern = Pattern.compile("<>");
    }

    /**
     * Trims the message and removes the spaces around each " <br> ", so " a <br> b " becomes
     * "a<br>b"; a break with a space on only one side is left as is.
     */
    private String cleanText(String text) {
        // 先頭/末尾の空白を削除
        String ret = text.trim();
        // <br>間の空白を削除
        ret = ret.replaceAll(" <br> ", "<br>");

        return ret;
    }

    /**
     * Create Subject.
     *
     * @param boardName Board Name
     * @param boardUrl Board Url.
     * @param boardId BoardId
     * @param subjectId SubjectId
     * @param resCount Response count
     * @return Subject
     */
    private SubjectEntity createSubject(String boardName, String boardUrl,
                String boardId, String subjectId, int resCount) {

        // subjectId must be a decimal number or Long.valueOf throws NumberFormatException;
        // boardName and boardUrl are not used.
        SubjectEntity ret = new SubjectEntity(boardId, Long.valueOf(subjectId).longValue());
        ret.setResCount(resCount);

        return ret;
    }

    /**
     * 正規表現に一致したスレタイ用の値からobject作成
     *
     * @param encodedSubject
     * @return
     */
    private SubjectEntity subjectFromMatch(Matcher encodedSubject) {
        // Only two groups are required; group 3 is read inside the try, so a pattern without a
        // third group, or one where it did not take part and is null, leaves the count at 0.
        if (encodedSubject == null || encodedSubject.groupCount() < 2) {
            throw new IllegalArgumentException("Invalid pattern");
        }

        String boardId = encodedSubject.group(1);
        String subjectId = encodedSubject.group(2);
        int resCount = 0;
        try {
            resCount = Integer.parseInt(encodedSubject.group(3));
        } catch (Exception e) {
            resCount = 0;
        }

        return createSubject("dummy", "dummy", boardId, subjectId, resCount);
    }

    private SubjectEntity matchSubject(Pattern p, String encodedSubject) {
        Matcher m = p.matcher(encodedSubject);
        // A partial match counts as no match and yields null, letting the caller try the next
        // pattern.
        return m.matches() ? subjectFromMatch(m) : null;
    }

    /**
     * scheme付きの板URLを作成して返す。
     * @param threadUrl スレッドURL。
     * @return 板URL。
     */
    public static String extractBoardUrl(String threadUrl) {
        Matcher matcher = Const.sspImagePattern.matcher(threadUrl);

        if (matcher.find()) {
            return "https://" + matcher.group(1);
        }

        return "";
    }

    /**
     * スレタイ文字列からスレタイを取り出す。
     * 
     * @param line dat行
     * @return スレタイ
     */
    private String extractTitle(String line) {
        // The title is the fifth field, so a line with fewer than five fields after split gives an
        // empty title; the static AppUtil.cleanText is used here, not this class's own cleanText.
        String[] params = delimiterPattern.split(line);
        if (params.length < 5) {
            Logger.verbose("extractSubject error. len=" + params.length + " val=" + line);
            return "";
        }

        return AppUtil.cleanText(params[4]);
    }

    /**
     * フィルターモードに応じてフィルターを掛ける。
     * @param filterMode フィルター方式。
     * @param key フィルターキーワード。
     */
    public static List<ThreadResEntity> filterThreadsByMode(List<ThreadResEntity> threads, int filterMode, String key) {

        List<ThreadResEntity> filteredThreads = new ArrayList<>();
        for (ThreadResEntity result: threads) {
            boolean isSuccess = false;

            // フィルターモードを切り替える。
            switch (filterMode) {
                // Modes 1 to 5 keep replies, responses with images, with links, responses marked
                // as written, and keyword matches; any other value keeps every response.
                case 1:
                    isSuccess = result.isReply();
                    break;
                case 2:
                    isSuccess = result.isExistImage();
                    break;
                case 3:
                    isSuccess = result.isExistLink();
                    break;
                case 4:
                    isSuccess = result.isWritten();
                    break;
                case 5:
                    // 発言キーワードでフィルターを掛ける。
                    String katakanaToFilter = AppUtil.hiraganaToKatakana(key);
                    String hiraganaToFilter = AppUtil.katakanaToHiragana(key);

                    // Unlike filterSubjects, nothing is lowercased here, so Latin letters match
                    // case-sensitively; the kana variants let a hiragana key find katakana text
                    // and the reverse.
                    String content = result.getBody();

                    isSuccess = content.contains(key)
                            || content.contains(katakanaToFilter)
                            || content.contains(hiraganaToFilter);
                    break;
                default: // NO FLITER.
                    isSuccess = true;
                    break;
            }


            // 結果を設定。
            if (isSuccess) {
                filteredThreads.add(result);
            }
        }

        return filteredThreads;
    }
    
    /**
     * 指定したレス番号のレスを返す
     *
     * @param resList
     * @param no
     * @return
     */
    private ThreadResEntity getResAt(List<ThreadResEntity> resList, int no) {
        // no is 1-based: for a list of 3, no 3 returns index 2 and no 4 returns null.
        if (resList.size() <= (no - 1)) {
            return null;
        }

        return resList.get(no - 1);
    }

    /**
     * スレ/板判定用正規表現にマッチするURLかをチェック.
     * スレッドなら、必要な情報セットしたObjectを返す.
     *
     * @param url チェックするURL.
     * @return スレ以外は、nullを返す.
     */
    public SubjectEntity parseSubject(String url) {
        List<Pattern> patternList = new ArrayList<Pattern>();
        patternList.clear();

        // Order matters: a URL that fits both patterns is parsed with threadPattern.
        patternList.add(Const.threadPattern);
        patternList.add(Const.postPattern);
        for (Pattern p : patternList) {
            SubjectEntity subject = matchSubject(p, url);
            if (subject != null)
                return subject;
        }

        return null;
    }

    /**
     * ファイルの内容からレスを作成して返す
     *
     * @param line
     * @param subject
     * @return
     */
    public ThreadResListEntity parseFileContent(String line, SubjectEntity subject) {
        Logger.debug("generateEntityFromFile: start. ");

        // no advances only after a line parses, so it is the number of the next accepted response;
        // while no stays 1, each line is also passed to extractTitle and the last title set wins.
        int no = 1;
        // ひとつの大きな変数に変換する
        ThreadResListEntity entity = new ThreadResListEntity();
        // スレ番号を設定
        entity.setSubject(subject);

        for (String data : line.split("\n")) {
            // スレタイ取得
            if (no == 1) {
                String subjectName = extractTitle(data);
                entity.setTitle(subjectName);
            }

            // レス詳細
            ThreadResEntity res = parseResLine(no, data);
            if (res == null) {
                // パース失敗は無視
                continue;
            }

            // レスリストに追加
            entity.addRes(res);
            no++;
        }

        return entity;
    }

    /**
     * Create Instance of Subject-Title's Response.
     * @param responseContent Response Content.(Max 1000)
     */
    public ThreadResListEntity parseHttpContent(String responseContent, SubjectEntity org) {
        // Parses into a fresh list, so no earlier responses or title are carried over.
        return parseHttpContentInto(responseContent, org, new ThreadResListEntity());
    }

    /**
     * Create Instance of Subject-Title's Response.
     *
     * @param responseContent Response Content.(Max 1000)
     * @param org             Target Subject Title Instance.
     * @param responses       Cache ResponseList (May be empty).
     */
    public ThreadResListEntity parseHttpContentInto(String responseContent, SubjectEntity org, ThreadResListEntity responses) {

        // responses is changed in place and returned: its subject is replaced by org and parsed
        // responses are appended, numbered from 1 within this content.
        Logger.debug("generateEntityFromHttp: start. ");

        // 受信したレスポンスのレコード作成
        int no = 1;

        // ひとつの大きな変数に変換する
        ThreadResListEntity response = responses;
        // スレ番号を設定
        response.setSubject(org);

        for (String data: responseContent.split("\n")) {
            // スレタイ取得
            if (no == 1) {
                // A title already on the passed list is kept; only a blank one is filled from the
                // first line.
                if (StringUtils.isBlank(response.getTitle())) {
                    String subjectName = extractTitle(data);
                    response.setTitle(subjectName);
                }
            }

            // レス詳細
            ThreadResEntity res = parseResLine(no, data);
            if (res == null) {
                // パース失敗は無視
                continue;
            }

            // レスリストに追加
            response.addRes(res);
            no++;
        }

        return response;
    }

    /**
     * スレ/板判定用正規表現にマッチするURLかをチェック.
     * スレッドならboolean値を返す。
     */
    public boolean isSubjectText(String contents) {

        // Same URL test as parseSubject; the whole of contents must fit a pattern to count.
        SubjectEntity subject = parseSubject(contents);

        return (subject != null);
    }

    /**
     * 1つのレスから詳細なレスデータを生成
     *
     * @param no
     * @param line dat1行分
     * @return
     */
    public ThreadResEntity parseResLine(int no, String line) {
        // <>で分解して項目取り出し
        String[] params = delimiterPattern.split(line);
        // Four fields are the minimum, read as name, mail, date and message; a title field is
        // optional here.
        if (params.length < 4) {
            Logger.verbose("parseOneLine error. no=" + no + " len=" + params.length
                    + " val=" + line);
            return null;
        }

        String name = params[0];
        String mail = params[1];
        String dateStr = params[2];
        String message = params[3];


        // <b></b>を空にしておく
        name = name.replaceAll("(<b>|</b>|<b/>)", "");

        message = cleanText(message);

        ThreadResEntity.ThreadResEntityBuilder builder = new ThreadResEntity.ThreadResEntityBuilder(no, name, mail, message);
        // Groups 1, 4, 6 and 8 of postHeaderPattern fill the posted time, id, tid and BE id; a
        // date field that does not fit still produces a response, just without these values.
        Matcher fmt = Const.postHeaderPattern.matcher(dateStr);
        if (fmt.find()) {
            builder.withPostedAt(fmt.group(1));
            builder.withId(fmt.group(4));
            builder.withTid(fmt.group(6));
            builder.withBeId(fmt.group(8));
        }
        else {
            Logger.warnf("dat string is invalid. no=%d, string=%s", no, dateStr);
        }

        return builder.build();
    }

    /**
     * 指定したレスを取り出す。
     * @param response Target thread.
     * @param resNumber Response number.
     * @return
     */
    public List<ThreadResEntity> selectResponses(ThreadResListEntity response, List<Integer> resNumber) {

        // Numbers are 1-based and looked up in the order given; numbers past the end are skipped,
        // and a number listed twice adds the same response twice.
        List<ThreadResEntity> origResList = response.getResList();
        if (AppUtil.isNullOrEmpty(origResList)) {
            return new ArrayList<>(0);
        }

        List<ThreadResEntity> newResList = new ArrayList<>(resNumber.size());
        for (int no: resNumber) {
            ThreadResEntity res = getResAt(origResList, no);
            if (res != null) {
                newResList.add(res);
            }
        }

        return newResList;
    }

    /**
     * Select response filter by name.
     * @param threads Threads.
     * @param name User name.
     */
    public List<ThreadResEntity> filterByName(List<ThreadResEntity> threads, String name) {
        // 入力内容をチェック。
        if (AppUtil.isNullOrEmpty(threads)) {
            // The match on the poster's ID is exact and case-sensitive. With StringUtils.equals, a
            // null value matches responses whose ID is null.
            return new ArrayList<>(0);
        }

        List<ThreadResEntity> results = new ArrayList<>();
        for (ThreadResEntity thread: threads) {

            // IDでフィルタリング (its only caller passes the ID a tap selected)。
            if (!StringUtils.equals(thread.getId(), name)) {
                continue;
            }

            // Each match is added as thread.clone() rather than the instance from the input list.
            results.add(thread.clone());
        }

        return results;
    }

    /**
     * レスを検索
     * @param threadList
     * @param searchRequest
     * @param fromIndex
     * @return
     */
    public Integer findResIndex(List<ThreadResEntity> threadList, String searchRequest, int fromIndex) {
        if (threadList == null || threadList.isEmpty()) {
            return null;
        }

        // 入力チェック
        if (TextUtils.isEmpty(searchRequest)) {
            return null;
        }
        // fromIndex equal to the size is allowed and simply finds nothing; the result is a 0-based
        // list index, not a response number, and null means no hit.
        if (fromIndex < 0 || fromIndex > threadList.size()) {
            return null;
        }

        String katakanaToFilter = AppUtil.hiraganaToKatakana(searchRequest);
        String hiraganaToFilter = AppUtil.katakanaToHiragana(searchRequest);

        for (int idx = fromIndex; idx < threadList.size(); idx++) {
            ThreadResEntity threadRes = threadList.get(idx);

            String content = threadRes.getBody();
            // A null body never matches, and responses flagged by isAbonFlg are skipped even when
            // their body matches; the test is case-sensitive apart from the kana variants.
            if (content != null
                    && (content.contains(searchRequest)
                    || content.contains(katakanaToFilter)
                    || content.contains(hiraganaToFilter))
                    && !threadRes.isAbonFlg()) {
                return idx;
            }
        }

        return null;
    }
}
