/*
 * Extends the keyed-result base with one boolean that is set once in the constructor and read
 * through isFlagged; the key and list go to ResponseWithKey unchanged.
 */
package app.response;

import net.rensania.android.model.entity.SubjectListEntity;

/**
 * Carries a subject list under a key together with a flag; the list must be non-null, while the
 * key may be null.
 */
public class SubjectListLoadedEvent extends ResponseWithKey<SubjectListEntity> {

    private final boolean flagged;

    public SubjectListLoadedEvent(String key, SubjectListEntity board,
            boolean flagged) {
        // The base constructor rejects a null list before the flag is stored.
        super(key, board);
        this.flagged = flagged;
    }
    
    public boolean isFlagged() {
        return flagged;
    }
    
}
