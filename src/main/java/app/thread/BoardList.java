/*
 * Wraps a list of board entities so callers can iterate them directly; the constructor copies the
 * given items into its own linked list, and a null argument leaves it empty.
 */
package app.thread;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.rensania.android.data.entity.Board5chEntity;

public class BoardList implements Iterable<Board5chEntity>{

    private List<Board5chEntity> items = new LinkedList<>();

    public BoardList(List<Board5chEntity> _items) {
        if (_items != null) {
            items.addAll(_items);
        }
    }

    public List<Board5chEntity> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Iterator<Board5chEntity> iterator() {
        return items.iterator();
    }
}
