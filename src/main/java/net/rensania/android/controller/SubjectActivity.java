/*
 * Lists the subjects of one board. It requires a board passed inside an intent bundle, shows the
 * board's name in the toolbar and hosts a subject list fragment in the container. The fragment
 * calls back through the view interface to open a thread in ThreadActivity or to start a new
 * thread in PostActivity, each launched with a bundle of parameters.
 */
package net.rensania.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.manager.ServiceLocator;
import app.view.BoardSubjectView;
import app.view.MenuActionView;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.AbsListContentsFragment;
import net.rensania.android.controller.fragment.SubjectListFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.valueobject.PostParam;

public class SubjectActivity extends BaseToolbarActivity implements BoardSubjectView {

    @BindView(R.id.toolbar_title)
    TextView titleToolbar;

    /**
     * Tapping the toolbar asks the fragment in the container to rebuild its options menu; nothing
     * happens while the container is empty.
     */
    @Override
    protected void onToolbarClick() {
        AbsListContentsFragment subjectListFragment =
                (AbsListContentsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (subjectListFragment == null) return;

        subjectListFragment.refreshOptionsMenu();
    }

    @Override
    public void showMenuAction(MenuActionView.MenuAction action) {
        // empty
    }

    /**
     * Nests the thread and the update flag inside a bundle stored under BUNDLE_KEY, which is the
     * layout ThreadActivity.onCreate unpacks.
     */
    @Override
    public void showSubjectState(SubjectEntity title, boolean updateOnLoaded) {
        Intent intent = new Intent(SubjectActivity.this, ThreadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ThreadActivity.THREAD_TITLE_KEY, title);
        bundle.putBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, updateOnLoaded);
        intent.putExtra(ThreadActivity.BUNDLE_KEY, bundle);
        startActivity(intent);
    }

    @Override
    public void showBoard(BoardEntity board) {
        // empty
    }

    @Override
    public void showBoardDetails(BoardEntity board) {
        Intent intent = new Intent(this, PostActivity.class);
        final PostParam.PostParamBuilder builder = new PostParam.PostParamBuilder(PostParam.PostTarget.THREAD);

        // A stored commenter for the board's screen name is attached only when one exists, so
        // otherwise the post form gets none.
        ResCommenterEntity myCommenter = ServiceLocator.getInstance().getResCommenterStorage()
                .getCommenter(board.getScreenName());
        if (myCommenter != null) builder.setCommenter(myCommenter);

        builder.setBoard(board);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(PostActivity.bundleParamPostParamKey, builder.build());
        intent.putExtra(PostActivity.intentParamBundleKey, bundle);

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subject);
        // Binding fills titleToolbar, so it must run before the setText call below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        enableHomeUp();

        // These two literal keys must match what ThreadActivity.openSubject writes; a missing
        // bundle or board stops creation with IllegalStateException.
        final Bundle bundle = getIntent().getBundleExtra("INTENT_BUNDLE_KEY");
        if (bundle == null) throw new IllegalStateException("Bundle param is null.");
        final BoardEntity boardEntity = bundle.getParcelable("PARAM_KEY_BOARD");
        if (boardEntity == null) throw new IllegalStateException("Keyword is null.");

        titleToolbar.setText(boardEntity.getName());
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, SubjectListFragment.newInstance(boardEntity))
                    .commit();
        }

    }

}
