/*
 * Immutable wrapper for one string, kept exactly as passed, null included.
 */
package app.response;

public class StringHolder {

    private final String value;
    
    public StringHolder(String value) {
        super();
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }

}
