package module;

import android.content.Context;

import net.rensania.android.model.entity.SubjectEntity;

import app.contract.ThreadView;
import app.presenter.ThreadResPresenter;
import usecase.ReactionDeleteUseCase;
import usecase.ReactionPostUseCase;
import usecase.ThreadReactionsUseCase;

/**
 * Provides the presenter of a thread's response list.
 */
public class ThreadResPresenterModule {

    private final Context context;
    private final SubjectEntity subject;
    private final boolean updateMode;
    private final ThreadReactionsUseCase reactionGetter;
    private final ReactionPostUseCase reactionPoster;
    private final ReactionDeleteUseCase reactionDeleter;

    public ThreadResPresenterModule(Context context, SubjectEntity subject, boolean updateMode,
                                    ThreadReactionsUseCase reactionGetter,
                                    ReactionPostUseCase reactionPoster,
                                    ReactionDeleteUseCase reactionDeleter) {
        this.context = context;
        this.subject = subject;
        this.updateMode = updateMode;
        this.reactionGetter = reactionGetter;
        this.reactionPoster = reactionPoster;
        this.reactionDeleter = reactionDeleter;
    }

    public ThreadView providePresenter() {
        return new ThreadResPresenter(context, subject, updateMode, reactionGetter, reactionPoster, reactionDeleter);
    }
}
