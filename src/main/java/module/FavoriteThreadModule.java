package module;

import android.content.Context;

import app.contract.BoardListView;
import app.presenter.FavoriteListPresenter;

/**
 * Provides the presenter of the favourite thread list.
 */
public class FavoriteThreadModule {

    private final Context context;

    public FavoriteThreadModule(Context context) {
        this.context = context;
    }

    public BoardListView providePresenter() {
        return new FavoriteListPresenter(context);
    }
}
