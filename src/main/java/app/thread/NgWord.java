/*
 * Holds a single word, read back through getWord.
 */
package app.thread;

public class NgWord {
    private final String word;

    public NgWord(String word, long origin) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
