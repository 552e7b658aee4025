/*
 * Holds filter definitions that Gson fills from JSON, grouped into six lists by JSON key, each
 * holding Def rules. findReason scans only the thread-word list and builds a Reason for the first
 * Def whose board and text match. A Def matches through matchesBoardAndText, which strips HTML and
 * then uses matchesValue to pick regex, exact or partial case-insensitive comparison. Regex
 * patterns are compiled lazily and cached in transient fields, so Gson never writes them.
 * listDefsByType maps integer type codes to the lists for package helpers such as DefRemover.
 */
package net.rensania.android.data.entity;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class AbornDefsResEntity {
    /**
     * Highest id from the JSON key current_max_id; it stays 0 when the key is absent.
     */
    @SerializedName("current_max_id")
    private int maxId = 0;
    @SerializedName("name")
    private final List<Def> nameAbornList = new ArrayList<>();
    @SerializedName("mail")
    private final List<Def> mailAbornList = new ArrayList<>();
    @SerializedName("id")
    private final List<Def> idAbornList = new ArrayList<>();
    @SerializedName("be")
    private final List<Def> beAbornList = new ArrayList<>();
    @SerializedName("word")
    private final List<Def> wordAbornList = new ArrayList<>();
    @SerializedName("thread_word")
    private final List<Def> threadWordAbornList = new ArrayList<>();

    public List<Def> getNameAbornList() {
        return nameAbornList;
    }

    public List<Def> getMailAbornList() {
        return mailAbornList;
    }

    public List<Def> getIdAbornList() {
        return idAbornList;
    }

    public List<Def> getBeAbornList() {
        return beAbornList;
    }

    public List<Def> getWordAbornList() {
        return wordAbornList;
    }

    public List<Def> getThreadWordAbornList() {
        return threadWordAbornList;
    }

    /**
     * Returns null when no thread-word rule matches. Only the first matching rule in list order
     * produces a Reason, so list order decides which reason is reported. Board checks and HTML
     * stripping happen inside matchesBoardAndText.
     */
    public Reason findReason(String board, String text) {
        for (AbornDefsResEntity.Def def : getThreadWordAbornList()) {
            if (def.matchesBoardAndText(board, text)) {
                final AbornDefsResEntity.Reason reason = new AbornDefsResEntity.Reason();
                reason.type = 5;
                // The label comes from the rule's type code, followed by the value preview. For
                // example, a 14-character value is shown as its first ten characters plus "...".
                reason.reason = String.format("%s:%s", Const.FilterTypeLabels.labelOf(def.getType()), def.getValuePreview());
                reason.value = def.getValue();
                return reason;
            }
        }
        return null;
    }

    /**
     * Type codes map to lists as 0 name, 1 mail, 2 id, 3 word, 4 be and 5 thread word. Any other
     * code reaches the final return and yields null.
     */
    private List<Def> getDefsByType(int type) {
        switch (type) {
            case 0:
                return getNameAbornList();
            case 1:
                return getMailAbornList();
            case 2:
                return getIdAbornList();
            case 3:
                return getWordAbornList();
            case 4:
                return getBeAbornList();
            case 5:
                return getThreadWordAbornList();
            default:
                new IllegalArgumentException("Invalid aborn type. " + type);
        }
        return null;
    }

    // 種別ごとの定義リストを取得する
    static List<Def> listDefsByType(AbornDefsResEntity entity, int type) {
        return entity.getDefsByType(type);
    }

    /**
     * One filter rule, filled by Gson. The type selects exact or partial matching, the regexp flag
     * switches to case-insensitive regex, and an empty board makes the rule apply to every board.
     */
    class Def {
        @SerializedName("id")
        private int id;
        @SerializedName("type")
        private int type;
        @SerializedName("board")
        private String board;
        @SerializedName("value")
        private String value;
        @SerializedName("chain")
        private boolean chain = false;
        @SerializedName("highlight")
        private boolean highlight = false;
        @SerializedName("regexp")
        private boolean isRegexpString;
        /**
         * Cached compiled pattern and its failure flag. Both are transient, so Gson skips them,
         * and both start unset so that matchesRegex compiles on first use. Once invalidPattern is
         * true, compilation is not retried until setValue compiles again.
         */
        private transient Pattern pattern;
        private transient boolean invalidPattern;

        Def() {
        }

        /**
         * Compiles case-insensitively. A syntax error or a null value is caught, logged and turned
         * into null instead of being thrown, so that rule then never matches.
         */
        private Pattern compilePattern(String str) {
            try {
                return Pattern.compile(str, Pattern.CASE_INSENSITIVE);
            } catch (Exception e) {
                Logger.infoThrowable(e, "Invalid Pattern val:[%s]", str);
                return null;
            }
        }

        private void updatePattern() {
            pattern = compilePattern(value);
            invalidPattern = (pattern == null);
        }

        /**
         * The regex flag wins over the type. Otherwise types 2 and 4 need a whole-value
         * case-insensitive match, and every other type needs a substring match.
         */
        private boolean matchesValue(String text) {
            if (isRegexp()) {
                return matchesRegex(text);
            }

            switch (getType()) {
                case 2:
                case 4:
                    // 完全一致
                    return equalsValue(text);
                default:
                    // 部分一致
                    return containsValue(text);
            }
        }

        private boolean containsValue(String text) {
            if (text == null) {
                return false;
            }
            // Both sides are lower-cased before the containment check. For example, the value
            // "Abc" matches the text "xxabcxx".
            return text.toLowerCase().contains(getValue().toLowerCase());
        }

        private boolean equalsValue(String text) {
            // Null text is compared as an empty string instead of being rejected.
            if (text == null) {
                text = "";
            }
            return text.equalsIgnoreCase(getValue());
        }

        /**
         * Turns HTML markup and entities into the displayed plain text before matching, so for
         * example "&amp;" in the source is matched as "&".
         */
        private boolean matchesHtmlText(String text) {
            return matchesValue(Html.fromHtml(text).toString());
        }

        private boolean matchesRegex(String test) {
            // Lazy compile for rules built by Gson, where setValue never ran. It is skipped after
            // a failed compile, so the error is logged only once.
            if (pattern == null && !invalidPattern) {
                updatePattern();
            }

            // Null input or an uncompilable pattern never matches.
            if (test == null || invalidPattern) {
                return false;
            }

            final Matcher matcher = pattern.matcher(test);
            // find() looks for the pattern anywhere in the text, so an unanchored regex also
            // matches substrings.
            return matcher.find();
        }

        public String getBoard() {
            return board;
        }

        /**
         * 表示用に値を先頭10文字までに切り詰めて取得する
         *
         * @return 10文字を超える場合は先頭10文字に "..." を付けた文字列、それ以外は値そのもの
         */
        public String getValuePreview() {
            if (value != null && value.length() > 10) {
                return value.substring(0, 10) + "...";
            } else {
                return value;
            }
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public boolean isBoardEmpty() {
            return StringUtils.isEmpty(board);
        }

        public boolean isRegexp() {
            return isRegexpString;
        }

        /**
         * The board restriction applies only when both this rule and the caller give a non-empty
         * board. If either is empty, only the text is checked. Board comparison is case-sensitive.
         */
        public boolean matchesBoardAndText(String board, String text) {
            if (!isBoardEmpty() && !StringUtils.isEmpty(board)) {
                if (!board.equals(this.getBoard())) {
                    return false;
                }
            }
            return this.matchesHtmlText(text);
        }

        /**
         * Updates the value and regex mode together. In regex mode the pattern is compiled at once
         * and the failure flag is reset. In plain mode the pattern fields stay as they are, and
         * matchesValue never reads them because the flag is false.
         */
        public void setValue(String value, boolean isRegexp) {
            this.value = value;
            isRegexpString = isRegexp;
            if (isRegexp) {
                updatePattern();
            }
        }
    }

    public class Reason {
        @SerializedName("type")
        private int type;
        @SerializedName("value")
        private String value;
        @SerializedName("reason")
        private String reason;
        @SerializedName("chain")
        private boolean chain;
        @SerializedName("highlight")
        private boolean highlight;
        @SerializedName("highlight_word")
        private List<String> highlightWords;
        @SerializedName("highlight_word_pattern")
        private List<Pattern> highlightWordPatterns;

        {
            // chain and highlight start false; findReason fills only type, value and reason.
            chain = false;
            highlight = false;
        }
    }
}
