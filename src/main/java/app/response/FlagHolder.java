/*
 * Immutable wrapper around one boolean that is set once in the constructor.
 */
package app.response;

public class FlagHolder {

    private final boolean flag;
    
    public FlagHolder(boolean flag) {
        super();
        this.flag = flag;
    }
    
    public boolean getFlag() {
        return flag;
    }

}
