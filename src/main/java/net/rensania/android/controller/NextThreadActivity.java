/*
 * Hosts a list that searches a board for a follow-up to a given base thread. onCreate reads the
 * board and base title from a bundle stored under intentBundleKey and adds a
 * NextSubjectListFragment to the container only on first creation. Half a second later it sets the
 * toolbar title, shrinking the text when it wraps to three or more lines. Choosing a subject opens
 * ThreadActivity, and showBoardDetails opens PostActivity to post a new thread on the board,
 * prefilled with a commenter when one is stored for the board's screen name.
 */
package net.rensania.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.view.BoardSubjectView;
import app.view.MenuActionView;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.AbsListContentsFragment;
import net.rensania.android.controller.fragment.NextSubjectListFragment;
import net.rensania.android.controller.fragment.OptionsMenuFragment;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.valueobject.PostParam;
import net.rensania.android.util.AppUtil;

import app.manager.ServiceLocator;
import metrics.ResourceValues;

/**
 * 次スレ検索コンテンツをホストするActivity
 */

public class NextThreadActivity extends BaseToolbarActivity implements BoardSubjectView {
	static {
		AppUtil.getSimpleClassName(NextThreadActivity.class);
	}
	/**
	 * Same object as this, so the anonymous Runnable in onCreate can reach the activity's fields
	 * without NextThreadActivity.this.
	 */
	private final NextThreadActivity selfObj = this;
	
	@Override
	public void showMenuAction(MenuActionView.MenuAction action) {
	}
	
	// BundleParam key
	public final static String intentBundleKey = "INTENT_PARAM_BUNDLE".toLowerCase();
	public final static String boardBundleKey = "BUNDLE_PARAM_BOARD".toLowerCase();
	public final static String baseThreadTitleKey = "BUNDLE_PARAM_BASE_THREAD_TITLE".toLowerCase();
	
	@BindView(R.id.toolbar_title)
	protected TextView toolbarTitle;
	
	/**
	 * Throws instead of returning null when the container holds no fragment, and the cast fails if
	 * the fragment is not an OptionsMenuFragment.
	 */
	@NonNull
	private OptionsMenuFragment getContentsFragment() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
		if (f == null) {
			throw new IllegalStateException("Can not get contents fragment.");
		}
		return (OptionsMenuFragment) f;
	}
	
	@Override
	public void showBoard(BoardEntity ent) {
	
	}
	
	/**
	 * The subject is parcelled as the thread to open, and isAtEnd becomes the update-on-load flag,
	 * all wrapped in one bundle extra.
	 */
	private void startThreadActivity(SubjectEntity ent, boolean isAtEnd) {
		Intent intent = new Intent(selfObj, ThreadActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(ThreadActivity.THREAD_TITLE_KEY, ent);
		bundle.putBoolean(ThreadActivity.UPDATE_ON_LOADED_KEY, isAtEnd);
		intent.putExtra(ThreadActivity.BUNDLE_KEY, bundle);
		
		startActivity(intent);
	}
	
	@Override
	protected void onToolbarClick() {
		// A toolbar tap before the list fragment is attached does nothing.
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
		if (frag == null)
			return;
		
		AbsListContentsFragment contentsFragment = (AbsListContentsFragment) frag;
		contentsFragment.refreshOptionsMenu();
	}
	
	@Override
	public void showSubjectState(SubjectEntity subject, boolean isAtEnd) {
		startThreadActivity(subject, isAtEnd);
	}
	
	@Override
	public void showBoardDetails(BoardEntity ent) {
		Intent intent = new Intent(selfObj, PostActivity.class);
		
		PostParam.PostParamBuilder builder = new PostParam.PostParamBuilder(PostParam.PostTarget.THREAD);
		// The lookup uses the board's screen name; when nothing is stored, the builder is left
		// without a commenter.
		ResCommenterEntity commenterEnt = ServiceLocator.getInstance().getResCommenterStorage().getCommenter(ent.getScreenName());
		if (commenterEnt != null) {
			builder.setCommenter(commenterEnt);
		}
		builder.setBoard(ent);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(PostActivity.bundleParamPostParamKey, builder.build());
		intent.putExtra(PostActivity.intentParamBundleKey, bundle);
		
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly, so the home button handled in onOptionsItemSelected also closes this
		// screen.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_next_thread);
		// Binding must follow setContentView so the annotated views can be found in the inflated
		// layout.
		ButterKnife.bind(selfObj);
		
		setSupportActionBar(toolbar);
		enableHomeUp();
		
		Bundle bundle = getIntent().getBundleExtra(intentBundleKey);
		// Only a missing bundle is fatal; the board and title read below may still be null.
		if (bundle == null) {
			throw new IllegalStateException("Bundle param is null.");
		}
		
		final BoardEntity boardEntity;
		final String baseThreadTitle;
		boardEntity = bundle.getParcelable(boardBundleKey);
		baseThreadTitle = bundle.getString(baseThreadTitleKey);
		
		// On recreation the fragment manager restores the existing fragment, so adding another
		// would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, NextSubjectListFragment.newInstance(boardEntity, baseThreadTitle)).commit();
		}
		
		// setTextSize(float) takes sp, so the chosen size is divided by scaledDensity; for
		// example, 42 at density 3 gives 14.
		final float scaleDensity = getResources().getDisplayMetrics().scaledDensity;
		selfObj.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed run can fire after the activity has started finishing or lost its
				// bindings.
				if (isFinishing())
					return;
				
				if (selfObj.toolbarTitle == null)
					return;
				// The title stays invisible while its text and size change, so the intermediate
				// state is not shown.
				selfObj.toolbarTitle.setVisibility(View.INVISIBLE);
				selfObj.toolbarTitle.setText(getString(R.string.title_next_thread_search, baseThreadTitle));
				float size;
				if (selfObj.toolbarTitle.getLineCount() >= 3)
					size = ResourceValues.getMultiLineTitleSize();
				else
					size = ResourceValues.getDefaultTitleSize();
				selfObj.toolbarTitle.setTextSize(size / scaleDensity);
				selfObj.toolbarTitle.setVisibility(View.VISIBLE);
			}
		}, 500);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		OptionsMenuFragment f = getContentsFragment();
		if (f == null)
			return false;
		
		int id = item.getItemId();
		// Every item returns true, including ones not handled here.
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				break;
			
			case R.id.action_preference:
				startActivity(new Intent(this, PrefsActivity.class));
				break;
			case R.id.action_bar_menu_aborn:
				startActivity(new Intent(this, AbornEditActivity.class));
				break;
			
			default:
				break;
		}
		return true;
	}
}
