package module;

import android.content.Context;

import app.contract.BoardActions;
import app.presenter.HistoryBoardListPresenter;

/**
 * Provides the presenter of the opened-board history list.
 */
public class HistoryBoardModule {

    private final Context context;

    public HistoryBoardModule(Context context) {
        this.context = context;
    }

    public BoardActions providePresenter() {
        return new HistoryBoardListPresenter(context);
    }
}
