/*
 * Holds one filter rule and tests text against it. Regex rules match when a case-insensitive
 * pattern finds the rule anywhere in the text. Literal rules of types 2 and 4 need the whole text
 * to equal the value, ignoring case. All other literal types need the text only to contain the
 * value. The compiled pattern is transient, so matchesRegex compiles it again on first use after
 * deserialization.
 */
package net.rensania.android.model.entity;

import android.annotation.SuppressLint;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("ParcelCreator")
public class AbornEntity extends EntityBase {
	@SerializedName("id") private int id = 0;
	@SerializedName("type") private final int type;
	@SerializedName("value") private String value;
	@SerializedName("regexp") private boolean isRegexpString = false;
	@SerializedName("board") private String board;
	@SerializedName("chain") private boolean chain = false;
	@SerializedName("highlight") private boolean highlight = false;
	
	private transient Pattern pattern;
	private transient boolean invalidPattern = false;

	public AbornEntity(int type, int id, String value, String board, boolean isRegexp, boolean chain, boolean highlight) {
		this.type = type;
		this.board = board;
		setId(id);
		setValue(value, isRegexp);
		this.chain = chain;
		this.highlight = highlight;
	}
	
	/**
	 * Returns null instead of throwing when the expression does not compile; the error is only
	 * logged, so callers must check for null.
	 */
	public static Pattern compilePattern(String regexString) {
		try {
			return Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
		} catch (Exception e) {
			Logger.infoThrowable(e, "Invalid Pattern val:[%s]", regexString);
		}
		return null;
	}
	
	private void refreshPattern() {
		pattern = compilePattern(value);
		invalidPattern = pattern == null;
	}
	
	/**
	 * A null subject counts as the empty string, so it matches only an empty value.
	 */
	private boolean matchesValueIgnoreCase(String subject) {
		if (subject == null) {
			subject = "";
		}
		return subject.equalsIgnoreCase(getValue());
	}
	
	private boolean matchesRegex(String subject) {
    	// Compiling here covers a pattern lost to deserialization, while the invalid flag stops a
    	// broken expression from being compiled again on every call.
    	if (pattern == null && !invalidPattern) {
    		refreshPattern();
    	}
		if (subject == null || invalidPattern) {
			return false;
		}
		Matcher matcher = pattern.matcher(subject);
		return matcher.find();
	}
	
	private boolean containsValue(String subject) {
		if (subject == null) {
			return false;
		}
		// Both sides are lower-cased, so value "Foo" matches subject "a FOOD b".
		return subject.toLowerCase().contains(getValue().toLowerCase());
	}

	public boolean isChain() {
		return chain;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public boolean isRegexp() {
		return isRegexpString;
	}
	
	public void setBoard(String board) {
		this.board = board;
	}

	public void setChain(boolean chain) {
		this.chain = chain;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Only regex rules compile here; when a rule turns literal, matches stops reading the pattern
	 * because the flag is false.
	 */
	public void setValue(String value, boolean isRegexp) {
		this.value = value;
		this.isRegexpString = isRegexp;
		if (isRegexp) {
			refreshPattern();
		}
	}

	public String getBoard() {
		return board;
	}

	public int getId() {
		return id;
	}

	/**
	 * Cuts to the first ten characters plus "...": "abcdefghijkl" becomes "abcdefghij...", while
	 * ten characters or fewer come back unchanged.
	 */
	public String getValueSummary() {
		if (value == null) {
			return value;
		}
		if (value.length() > 10) {
			return value.substring(0, 10) + "...";
		}
		return value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public boolean matches(String subject) {
		if (isRegexp()) {
			return matchesRegex(subject);
		}
		if (type == 4 || type == 2) {
			return matchesValueIgnoreCase(subject);
		} else {
			return containsValue(subject);
		}
	}

	/**
	 * Converts the HTML to plain text first, so markup and entities do not affect the match.
	 */
	public boolean matchesHtml(String subject) {
		String text = Html.fromHtml(subject).toString();
		return matches(text);
	}

	public boolean isBoardEmpty() {
		return StringUtils.isEmpty(board);
	}
}
