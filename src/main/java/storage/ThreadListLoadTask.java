/*
 * Turns a thread's stored text into its response list when called, handing the subject to the
 * parser with the text.
 */
package storage;

import app.parse.ThreadParser;

import net.rensania.android.data.storage.Storage;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResListEntity;

/**
 * Reads a thread's cached dat text and parses it into its responses.
 */
public class ThreadListLoadTask extends StorageLoadTask<ThreadResListEntity> {

    private final SubjectEntity subject;

    public ThreadListLoadTask(Storage storage, SubjectEntity subject) {
        super(storage);
        this.subject = subject;
    }

    @Override
    public ThreadResListEntity call() throws Exception {
        String text = storage.load();
        // Unlike JsonLoadTask, null or empty text is not checked here and goes straight to the
        // parser.
        return new ThreadParser().parseFileContent(text, subject);
    }

}
