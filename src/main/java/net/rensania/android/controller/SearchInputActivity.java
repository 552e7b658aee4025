package net.rensania.android.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.di.ServiceModule;
import app.presenter.SearchInputPresenter;
import app.repository.QueryHistoryRepository;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.SearchInputFragment;

/**
 * Thread search input with the query history; a submitted query opens the search result screen.
 */
public class SearchInputActivity extends BaseActivity implements SearchInputFragment.SearchInputHost {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_search_input);
        setSupportActionBar(toolbar);
        enableHomeUp();

        SearchInputFragment fragment =
                (SearchInputFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = SearchInputFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
        // The presenter binds itself to the fragment.
        final QueryHistoryRepository repository = ServiceModule.provideThreadDataSource(this);
        new SearchInputPresenter(fragment,
                ServiceModule.provideThreadPresenterHelper(repository),
                ServiceModule.provideThreadCache(repository),
                ServiceModule.provideThreadRepository(repository));
    }

    @Override
    public void onQuerySubmitted(String query) {
        // Same extras as MainActivity.onQuerySubmitted.
        final Intent intent = new Intent(this, AllThreadSearchResultActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PARAM_KEYWORD", query);
        intent.putExtra("INTENT_PARAM_BUNDLE", bundle);
        startActivity(intent);
    }

    @Override
    public void setQueryHint(String hint) {
        toolbar.setSubtitle(hint);
    }
}
