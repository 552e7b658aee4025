/*
 * Maps katakana in the range from 'ァ' to 'ヶ' to replacement strings one char at a time, and copies
 * every other char unchanged. toHalfWidthString walks the input and appends toHalfWidthChar's
 * result for each char, so an empty input gives an empty string.
 */
package util;

public class KanaConverter {

    /**
     * Only the first and last entries are read, to set the range bounds; the lookup never searches
     * this array.
     */
    private static final char[] FULLWIDTH_CHARS = {
            'ァ', 'ア',
            'ィ', 'イ',
            'ゥ', 'ウ',
            'ェ', 'エ',
            'ォ', 'オ',
            'カ', 'ガ', 'キ', 'ギ', 'ク', 'グ', 'ケ', 'ゲ', 'コ', 'ゴ',
            'サ', 'ザ', 'シ', 'ジ', 'ス', 'ズ', 'セ', 'ゼ', 'ソ', 'ゾ',
            'タ', 'ダ', 'チ', 'ヂ', 'ッ', 'ツ', 'ヅ', 'テ', 'デ', 'ト', 'ド',
            'ナ', 'ニ', 'ヌ', 'ネ', 'ノ',
            'ハ', 'バ', 'パ', 'ヒ', 'ビ', 'ピ', 'フ', 'ブ', 'プ',
            'ヘ', 'ベ', 'ペ', 'ホ', 'ボ', 'ポ',
            'マ', 'ミ', 'ム', 'メ', 'モ',
            'ャ', 'ヤ', 'ュ', 'ユ', 'ョ', 'ヨ',
            'ラ', 'リ', 'ル', 'レ', 'ロ',
            'ヮ', 'ワ', 'ヰ', 'ヱ',
            'ヲ', 'ン', 'ヴ', 'ヵ', 'ヶ'
    };

    /**
     * Indexed by code-point offset from FIRST_CHAR, so the 86 entries must stay in code-point
     * order with no gaps; inserting or dropping one shifts every later mapping.
     */
    private static final String[] HALFWIDTH_STRINGS = {
            "\uFF67", "\uFF71",
            "\uFF68", "\uFF72",
            "\uFF69", "\uFF73",
            "\uFF6A", "\uFF74",
            "\uFF6B", "\uFF75",
            "\uFF76", "\uFF76\uFF9E",
            "\uFF77", "\uFF77\uFF9E",
            "\uFF78", "\uFF78\uFF9E",
            "\uFF79", "\uFF79\uFF9E",
            "\uFF7A", "\uFF7A\uFF9E",
            "\uFF7B", "\uFF7B\uFF9E",
            "\uFF7C", "\uFF7C\uFF9E",
            "\uFF7D", "\uFF7D\uFF9E",
            "\uFF7E", "\uFF7E\uFF9E",
            "\uFF7F", "\uFF7F\uFF9E",
            "\uFF80", "\uFF80\uFF9E",
            "\uFF81", "\uFF81\uFF9E",
            "\uFF6F", "\uFF82", "\uFF82\uFF9E",
            "\uFF83", "\uFF83\uFF9E",
            "\uFF84", "\uFF84\uFF9E",
            "\uFF85", "\uFF86", "\uFF87", "\uFF88", "\uFF89",
            "\uFF8A", "\uFF8A\uFF9E", "\uFF8A\uFF9F",
            "\uFF8B", "\uFF8B\uFF9E", "\uFF8B\uFF9F",
            "\uFF8C", "\uFF8C\uFF9E", "\uFF8C\uFF9F",
            "\uFF8D", "\uFF8D\uFF9E", "\uFF8D\uFF9F",
            "\uFF8E", "\uFF8E\uFF9E", "\uFF8E\uFF9F",
            "\uFF8F", "\uFF90", "\uFF91", "\uFF92", "\uFF93",
            "\uFF6C", "\uFF94", "\uFF6D", "\uFF95", "\uFF6E", "\uFF96",
            "\uFF97", "\uFF98", "\uFF99", "\uFF9A", "\uFF9B",
            "\uFF9C", "\uFF9C", "\uFF72", "\uFF74",
            "\uFF66", "\uFF9D", "\uFF73\uFF9E", "\uFF76", "\uFF79"
    };

    private static final char FIRST_CHAR = FULLWIDTH_CHARS[0];
    private static final char LAST_CHAR = FULLWIDTH_CHARS[FULLWIDTH_CHARS.length - 1];

    public static String toHalfWidthChar(char c) {
        // 'ア' is one code point past 'ァ', so it maps to entry 1. 'ガ' sits at offset 11 and gets a
        // two-char entry, which is why results are strings and output can be longer than input.
        return (FIRST_CHAR <= c && c <= LAST_CHAR) ? HALFWIDTH_STRINGS[c - FIRST_CHAR] : String.valueOf(c);
    }

    public static String toHalfWidthString(String fullWidthString) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fullWidthString.length(); ++i)
            sb.append(toHalfWidthChar(fullWidthString.charAt(i)));
        return sb.toString();
    }

}
