package module;

import android.content.Context;

import app.contract.ThreadPageView;
import app.presenter.ThreadSearchPresenter;

/**
 * Provides the presenter of the all-thread search result for a keyword.
 */
public class SearchResultModule {

    private final Context context;
    private final String keyword;

    public SearchResultModule(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    public ThreadPageView providePresenter() {
        return new ThreadSearchPresenter(context, keyword);
    }
}
