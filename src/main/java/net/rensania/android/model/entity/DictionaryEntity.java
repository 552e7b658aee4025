/*
 * Saved name and mail lists; getNameList creates an empty list when none was loaded, so it never
 * returns null.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DictionaryEntity extends EntityBase {
	@SerializedName("name") private List<String> nameList;
	@SerializedName("mail") private List<String> mailList;
	
	public List<String> getNameList() {
		if (nameList == null) {
			nameList = new ArrayList<String>();
		}
		return nameList;
	}
	
	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}
}
