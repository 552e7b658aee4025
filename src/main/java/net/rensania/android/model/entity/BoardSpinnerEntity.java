/*
 * Spinner item whose displayed text, through toString, is its name.
 */
package net.rensania.android.model.entity;

public class BoardSpinnerEntity {
	private String name;
	private String screenName;
	
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
