/*
 * Turns a board's subject listing text into a SubjectListEntity and offers helpers over subject
 * lists: extracting titles or keys, collecting distinct boards, keyword filtering and sorting.
 * parseSubjects tries subjectPattern on each line and falls back to subjectCountPattern, giving
 * each accepted subject a running index. findBoardById resolves a URL to a board through the
 * category manager held by ServiceLocator. filterSubjects reads the safe-mode setting from
 * AppPreferences for each subject. The sort methods copy their input before sorting, so the list
 * passed in keeps its order.
 */
package app.parse;

import android.text.TextUtils;

import app.comparator.BoardOrderComparator;
import app.comparator.NewestFirstComparator;
import app.comparator.ResCountComparator;
import app.comparator.MomentumComparator;

import app.manager.ServiceLocator;
import app.settings.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.SubjectListEntity;
import net.rensania.android.util.Const;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * SubjectList Parser.
 */
public class SubjectParser {

    /**
     * Matches "key.dat<>title (count)": group 1 is the numeric key, group 2 the title, group 4 the
     * count. [^\t]+ is greedy but must leave at least one tab or space before the parenthesis, so
     * "123.dat<>Foo bar (42)" gives title "Foo bar" and count 42.
     */
    private final Pattern subjectPattern = Pattern.compile("^([0-9]+)\\.dat<>([^\\t]+)(\\t| )+\\(([0-9]+)\\)$");
    /**
     * Fallback with a bracketed number before the count: group 4 is the bracket text, group 5 the
     * count. It catches lines the first pattern rejects, such as "123.dat<>Foo\t[15](200)", giving
     * title "Foo", bracket "[15]" and count 200.
     */
    private final Pattern subjectCountPattern = Pattern.compile("^([0-9]+)\\.dat<>([^\\t]+)(\\t| )+(\\[[0-9]+\\])[ ]?\\(([0-9]+)\\)$");

    /**
     * SubjectListからタイトルのリストを取り出す
     *
     * @param subjectList
     * @return スレタイ
     */
    public static List<String> extractTitles(List<SubjectEntity> subjectList) {
        // A null list yields an empty list rather than null; otherwise each subject adds one
        // entry, so size and order follow the input.
        List<String> retList = new ArrayList<>();

        if (subjectList == null)
            return retList;

        for (SubjectEntity e: subjectList) {
            retList.add(e.getTitle());
        }

        return retList;
    }

    /** SubjectListからスレッドキーのリストを取り出す */
    public static List<String> extractKeys(List<SubjectEntity> subjectList) {
        List<String> retList = new ArrayList<>();
        if (subjectList == null)
            return retList;
        for (SubjectEntity e: subjectList) {
            retList.add(e.getKey());
        }
        return retList;
    }

    /**
     * SubjectからBoardを取り出す。
     * @param subjectUrl Subject's url.
     * @return Boad.
     */
    public BoardEntity findBoardById(String subjectUrl) {
        // matches() requires the whole URL to fit boardPattern; a non-matching URL returns null
        // before any lookup, otherwise group 1 is used as the board id.
        Matcher m = Const.boardPattern.matcher(subjectUrl);
        if (!m.matches())
            return null;

        String boardId = m.group(1);
        return ServiceLocator.getInstance().getCategoryManager().getBoard(boardId);
    }

    /**
     * SubjectのBoardを取り出し、Boardのリストを返す。
     * 取り出したリストは同じBoardのものは取り除かれる。
     * @param subjectAll Subject's list.
     * @return Boad list.
     */
    public List<BoardEntity> distinctBoards(List<SubjectEntity> subjectAll) {
        if (subjectAll == null || subjectAll.size() == 0)
            return new ArrayList<>();

        // Keyed by screen name, so boards sharing a screen name collapse into the first one seen;
        // the result comes from HashMap.values(), so its order does not follow the subjects.
        Map<String, BoardEntity> boardAll = new HashMap<>();
        for (SubjectEntity subject: subjectAll) {
            BoardEntity board = subject.getBoard();

            if (boardAll.containsKey(board.getScreenName())) {
                continue;
            }

            boardAll.put(board.getScreenName(), board);
        }

        return new ArrayList<>(boardAll.values());
    }

    /**
     * Parse content of subject.txt.
     *
     * @param target target board.
     * @param subjectContent subject content text.
     */
    public SubjectListEntity parseSubjects(BoardEntity target, String subjectContent) {

        final String LINE_FEED = "\\n";
        String[] lines = subjectContent.split(LINE_FEED);

        SubjectListEntity retList = new SubjectListEntity(target);
        Matcher m;
        // i counts only lines that matched, so accepted subjects get consecutive indices 0, 1, 2
        // even when unparsable lines sit between them.
        int i = 0;
        for (String line: lines) {

            m = subjectPattern.matcher(line);
            if (m.find()) {
                long tId = Long.parseLong(m.group(1));
                String title = AppUtil.normalizeWaveDash(AppUtil.unescapeHtml(m.group(2)));
                int resCount = Integer.parseInt(m.group(4));

                SubjectEntity subject = new SubjectEntity(target, tId, i++, title, resCount);
                retList.addThread(subject);
            } else {
                // タイトルにレス数がある場合はそれのある位置が異なる
                m = subjectCountPattern.matcher(line);
                if (m.find()) {
                    long tId = Long.parseLong(m.group(1));
                    String title = AppUtil.normalizeWaveDash(AppUtil.unescapeHtml(m.group(2)));
                    // count keeps its brackets and is appended after a space, so "Foo" and "[15]"
                    // become the title "Foo [15]".
                    String count = m.group(4);
                    int resCount = Integer.parseInt(m.group(5));

                    // Combine title with count string.
                    SubjectEntity subject = new SubjectEntity(target, tId, i++, title + " " + count, resCount);
                    retList.addThread(subject);
                } else {
                    Logger.verbose("Subject not regex match. " + line);
                }
            }
        }

        // 1つもScubjectが取れなかったら全体のフォーマットが異なるのでエラーとする。
        return (retList.getThreadCount() == 0 ? null: retList);
    }

    /**
     * Filter by Subjects keyword.
     * @param subjects subject list.
     * @param filterKey filter target.
     */
    public List<SubjectEntity> filterSubjects(List<SubjectEntity> subjects, String filterKey) {

        // A null or empty key returns an empty list, not every subject.
        if (TextUtils.isEmpty(filterKey) || subjects == null) {
            return new ArrayList<>();
        }

        // Filter delete-key & ng-title.
        filterKey = filterKey.toLowerCase();
        // The key is lowercased before the kana conversions and titles are lowercased below, so
        // Latin letters match case-insensitively while a hiragana key also finds katakana titles
        // and the reverse.
        String katakanaToFilter = AppUtil.hiraganaToKatakana(filterKey);
        String hiraganaToFilter = AppUtil.katakanaToHiragana(filterKey);
        List<SubjectEntity> retList = new ArrayList<>();
        for (SubjectEntity subject: subjects) {
            if (subject.isThreadAbornEffective() || subject.isThreadWordAbornEffective())
                continue;

            // NGワードを非表示にする。
            if (AppPreferences.getInstance().isSafeMode()
                    && subject.isUnsafeThread()) {
                continue;
            }

            String key = subject.getEscapedTitle().toLowerCase();
            if (key.contains(filterKey)
                    || key.contains(katakanaToFilter)
                    || key.contains(hiraganaToFilter)) {
                retList.add(subject);
            }
        }

        return retList;
    }


    /**
     * Sorts in board order.
     * @param subjects Target to sort.
     */
    public List<SubjectEntity> sortByBoardOrder(List<SubjectEntity> subjects){
        // Copying into a new list leaves the caller's list untouched; Collections.sort is stable,
        // so subjects the comparator treats as equal keep their input order.
        LinkedList<SubjectEntity> list = new LinkedList<>(subjects);
        Collections.sort(list, new BoardOrderComparator());
        return list;
    }


    /**
     * Sorts newest first.
     * @param subjects Target to sort.
     */
    public List<SubjectEntity> sortByNewest(List<SubjectEntity> subjects){
        LinkedList<SubjectEntity> list = new LinkedList<>(subjects);
        Collections.sort(list, new NewestFirstComparator());
        return list;
    }

    /**
     * Sorts by res count, most first.
     * @param subjects Target to sort.
     */
    public List<SubjectEntity> sortByResCount(List<SubjectEntity> subjects){
        LinkedList<SubjectEntity> list = new LinkedList<>(subjects);
        Collections.sort(list, new ResCountComparator());
        return list;
    }

    /**
     * Sorts by momentum, highest first.
     * @param subjects Target to sort.
     */
    public List<SubjectEntity> sortByMomentum(List<SubjectEntity> subjects){
        LinkedList<SubjectEntity> list = new LinkedList<>(subjects);
        Collections.sort(list, new MomentumComparator());
        return list;
    }
}
