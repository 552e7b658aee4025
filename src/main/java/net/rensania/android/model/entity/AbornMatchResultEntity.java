/*
 * Describes why a post was filtered: the matched rule's type and value, a display reason, the
 * chain and highlight flags, and words or compiled patterns to highlight. The no-argument
 * constructor gives a default result of type 7. createHiddenResult gives type 8, which isHidden
 * checks. The other constructor copies a matched rule.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

public class AbornMatchResultEntity extends EntityBase {
	private static final String TAG = AbornMatchResultEntity.class.getSimpleName();
	
	@SerializedName("value") private String value;
	@SerializedName("type") private int type;
	@SerializedName("chain") private boolean chain = false;
	@SerializedName("highlight") private boolean highlight = false;
	@SerializedName("reason") private String reason;
	@SerializedName("highlight_word") private List<String> highlightWords;
	@SerializedName("highlight_word_pattern") private List<Pattern> highlightWordPatterns;
	
	public static AbornMatchResultEntity createHiddenResult() {
		AbornMatchResultEntity result = new AbornMatchResultEntity();
		result.type = 8;
		result.reason = Const.FilterTypeLabels.labelOf(8);
		return result;
	}
	
	private String getDefaultReason() {
		return "レス"; // XXX 硬直
	}
	
	/**
	 * Reads this.type, so type must be set before this runs. Type 8 gets only its label; any other
	 * type gets the rule type's label joined to its value summary, as "label:abcdefghij...".
	 */
	private String describeReason(AbornEntity entity) {
		if (type == 8) {
			return Const.FilterTypeLabels.labelOf(type);
		}
		return String.format("%s:%s", Const.FilterTypeLabels.labelOf(entity.getType()), entity.getValueSummary());
	}
	
	public AbornMatchResultEntity() {
		this.type = 7;
		this.value = "";
		this.reason = getDefaultReason();
		this.chain = false;
		this.highlight = false;
		this.highlightWords = new ArrayList<String>();
		this.highlightWordPatterns = new ArrayList<Pattern>();
	}
	
	/**
	 * Stores the raw string without compiling it, and recreates the list if deserialized data left
	 * it null.
	 */
	public void addHighlightWord(String regexCanBeConvertedToPattern) {
		if (highlightWords == null) {
			highlightWords = new ArrayList<String>();
		}
		highlightWords.add(regexCanBeConvertedToPattern);
	}
	
	/**
	 * Expressions that fail to compile are logged and dropped, so the pattern list can hold fewer
	 * entries than were passed in.
	 */
	public void addHighlightPattern(String regexString) {
		Pattern pattern = AbornEntity.compilePattern(regexString);
		if (pattern == null) {
			Logger.error("Invalid pattern. " + regexString);
			return;
		}
		if (highlightWordPatterns == null) {
			highlightWordPatterns = new ArrayList<Pattern>();
		}
		this.highlightWordPatterns.add(pattern);
	}
	
	public List<Pattern> getHighlightWordPatterns() {
		return highlightWordPatterns;
	}
	
	public List<String> getHighlightWords() {
		return highlightWords;
	}
	
	public String getReason() {
		return reason;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isChain() {
		return chain;
	}
	
	public boolean isHighlight() {
		return highlight;
	}
	
	public boolean isHidden() {
		return type == 8;
	}
	
	public AbornMatchResultEntity(AbornEntity abornEntity) {
		this.type = abornEntity.getType();
		this.value = abornEntity.getValue();
		// Comes after the type assignment because describeReason reads this.type.
		this.reason = describeReason(abornEntity);
		this.chain = abornEntity.isChain();
		this.highlight = abornEntity.isHighlight();
		this.highlightWords = new ArrayList<String>();
		this.highlightWordPatterns = new ArrayList<Pattern>();
	}
}
