/*
 * Loads one subject's thread by building its URL from the stored entity and key, then handing that
 * URL and the caller's callback to a fetch task.
 */
package app.loader;

import app.net.HttpTask;

import app.net.ThreadFetchTask;

import net.rensania.android.model.entity.SubjectEntity;

import app.network.ParsedResponse;

public class SubjectLoadTask extends VolleyLoader<ParsedResponse> {

    final private SubjectEntity subject;
    final private String subjectKey; // 取得したいスレッドのkey

    public SubjectLoadTask(SubjectEntity subject, String subjectKey) {
        this.subject = subject;
        this.subjectKey = subjectKey;
    }

    public void load(final HttpTask.ResultCallback<ParsedResponse> callback) {
        // Each call starts a new task, and the callback goes straight to that task.
        new ThreadFetchTask(subject.getResUrl(subjectKey), callback).execute();
    }

}
