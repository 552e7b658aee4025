package module;

import android.content.Context;

import app.contract.BoardActions;
import app.presenter.BoardListPresenter2;

/**
 * Provides the presenter of the opened-board history list.
 */
public class HistoryBoardModule {

    private final Context context;

    public HistoryBoardModule(Context context) {
        this.context = context;
    }

    public BoardActions providePresenter() {
        return new BoardListPresenter2(context);
    }
}
