/*
 * Text store: implementations append when override is true; load returns all text.
 */
package net.rensania.android.data.storage;

public interface Storage {

    void save(String content, boolean override) throws Exception;

    String load() throws Exception;

}
