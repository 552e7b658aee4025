package module;

import android.content.Context;

import net.rensania.android.model.entity.BoardEntity;

import app.presenter.SimilarSubjectsList;
import app.presenter.SubjectListPresenter;

/**
 * Provides the presenter of a board's thread list. With a title, the list holds the threads
 * similar to that title (next-thread search).
 */
public class SubjectModule {

    private final Context context;
    private final BoardEntity board;
    private final String title;

    public SubjectModule(Context context, BoardEntity board) {
        this(context, board, null);
    }

    public SubjectModule(Context context, BoardEntity board, String title) {
        this.context = context;
        this.board = board;
        this.title = title;
    }

    public SubjectListPresenter providePresenter() {
        if (title != null) {
            return new SimilarSubjectsList(context, board, title);
        }
        return new SubjectListPresenter(context, board);
    }
}
