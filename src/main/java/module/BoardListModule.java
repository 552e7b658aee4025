package module;

import android.content.Context;

import app.contract.BoardPageView;
import app.presenter.BoardListPresenter;

/**
 * Provides the presenter of the board list (BoardListFragment).
 */
public class BoardListModule {

    private final Context context;

    public BoardListModule(Context context) {
        this.context = context;
    }

    public BoardPageView providePresenter() {
        return new BoardListPresenter(context);
    }
}
