/*
 * Shows the results of a keyword search across threads. It reads the keyword from the launching
 * intent, puts it into the toolbar title and, on first creation only, adds a list fragment for
 * that keyword. Tapping the toolbar makes the current list fragment refresh its options menu.
 * Selecting a subject opens ThreadActivity with the subject parceled inside a nested bundle.
 */
package net.rensania.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.view.SubjectActionView;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.AbsListContentsFragment;
import net.rensania.android.controller.fragment.AllThreadSearchResultListFragment;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.util.AppUtil;

import org.apache.commons.lang3.StringUtils;

public class AllThreadSearchResultActivity extends BaseToolbarActivity implements SubjectActionView {

    private static final String TAG = AppUtil.getSimpleClassName(AllThreadSearchResultActivity.class);

    private final AllThreadSearchResultActivity self = this;

    @BindView(R.id.toolbar_title)
    TextView titleToolbar;

    @Override
    protected void onToolbarClick() {
        final AbsListContentsFragment fragment = (AbsListContentsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // Before the fragment has been added, a toolbar tap is simply ignored.
        if (fragment == null) return;
        fragment.refreshOptionsMenu();
    }

    @Override
    public void showSubject(SubjectEntity subject) {
        Intent intent = new Intent(self, ThreadActivity.class);
        Bundle b = new Bundle();
        // ThreadActivity reads the subject from a bundle stored under BUNDLE_KEY, not from a
        // direct intent extra.
        b.putParcelable(ThreadActivity.THREAD_TITLE_KEY, subject);
        intent.putExtra(ThreadActivity.BUNDLE_KEY, b);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_thread_search_result);
        ButterKnife.bind(this);

        // titleをキーワードの文言に変更する
        setSupportActionBar(toolbar);
        enableHomeUp();

        // The intent must carry a bundle holding a non-blank keyword; a missing bundle or a
        // keyword such as "   " makes the activity throw during creation.
        final Bundle bundle = getIntent().getBundleExtra("INTENT_PARAM_BUNDLE");
        if (bundle == null) throw new IllegalStateException("Bundle param is null.");

        String keyword = bundle.getString("BUNDLE_PARAM_KEYWORD", null);
        if (keyword == null || StringUtils.isBlank(keyword)) throw new IllegalStateException("Keyword is null.");
        titleToolbar.setText(getString(R.string.title_all_thread_search, keyword));

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AllThreadSearchResultListFragment.newInstance(keyword))
                    .commit();
        }
    }


}
