/*
 * Collects words in insertion order in a linked list and exposes them only by iteration;
 * duplicates and null entries are kept as added.
 */
package app.thread;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NgWordList implements Iterable<NgWord> {

    private List<NgWord> words = new LinkedList<>();
    public NgWordList() {
    }

    public void addWord(NgWord word) {
        words.add(word);
    }

    @NonNull
    @Override
    public Iterator<NgWord> iterator() {
        return words.iterator();
    }

}
