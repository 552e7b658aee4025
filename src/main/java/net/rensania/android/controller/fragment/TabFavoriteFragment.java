/*
 * Shows the favorite boards and favorite threads lists in a ViewPager with sliding tabs, restoring
 * and saving the chosen tab through AppPreferences. The page change listener keeps currentPage and
 * currentFragment in step with the pager. replaceFragment also overwrites currentFragment, so
 * getCurrentFragment returns whichever was set last. The adapter and the inherited replaceFragment
 * share the child fragment manager.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.settings.AppPreferences;

import net.rensania.android.R;
import net.rensania.android.view.SlidingTabLayout;

public class TabFavoriteFragment extends FragmentStackFragment {

	@BindView(R.id.pager) ViewPager pager;
	@BindView(R.id.tabs) SlidingTabLayout tabs;

	FavoritePagerAdapter pagerAdapter;

	/**
	 * Starts at -1, which matches no page index, so the first onPageScrolled call always records a
	 * page.
	 */
	private int currentPage = -1;
	private PresenterFragment currentFragment;

	@Override
	public PresenterFragment getCurrentFragment() {
		return currentFragment;
	}

	public TabFavoriteFragment() {
	}

	public static TabFavoriteFragment newInstance() {
		TabFavoriteFragment fragment = new TabFavoriteFragment();
		Bundle args = new Bundle();
		// Sets an empty Bundle so getArguments is non-null for this fragment.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_root_favorite, container, false);
		ButterKnife.bind(this, view);

		// Uses the child fragment manager so the pages are nested in this fragment rather than in
		// the activity.
		pagerAdapter = new FavoritePagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);

		tabs.setDistributeEvenly(true);
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same indicator color, whatever its position.
				return getResources().getColor(R.color.tab_indicate);
			}
		});
		tabs.setTabViewResources(R.layout.tabs_item, R.id.tabs_item_label);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(pageChangeListener);

		// 前回選択していたタブを復元
		AppPreferences preferences = AppPreferences.getInstance();
		// ViewPager clamps the stored index into 0..1, so an out-of-range saved value still shows
		// a valid page.
		pager.setCurrentItem(preferences.getCurrentFavTab());

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void replaceFragment(PresenterFragment fragment, String tag, boolean removeAllFromBackStack) {
		super.replaceFragment(fragment, tag, removeAllFromBackStack);
		// Runs after super has committed the transaction, so getCurrentFragment reports the
		// replacement until a scroll reaches a different page.
		currentFragment = fragment;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the index of the first visible page, so this branch runs only when that
			// index changes, not on every scroll frame. For example, swiping from 0 to 1 keeps
			// reporting 0 until the pager settles on 1.
			if (position != currentPage) {
				currentPage = position;
				// instantiateItem returns the fragment already added for this pager position, or
				// creates one through getItem.
				currentFragment = (PresenterFragment) pagerAdapter.getFragmentAt(pager, currentPage);
				AppPreferences.getInstance().setCurrentFavTab(position);
			}
		}

		@Override
		public void onPageSelected(int position) {
		}
	};

	public class FavoritePagerAdapter extends FragmentPagerAdapter {

		public FavoritePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getFragmentAt(ViewPager pager, int pos) {
			Fragment fragment = (Fragment) instantiateItem(pager, pos);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 and 1 exist, matching getCount; any other value throws.
			switch (position) {
			case 0:
				return FavoriteBoardListFragment.newInstance();
			case 1:
				return FavoriteThreadListFragment.newInstance();
			default:
				throw new IllegalStateException("Invalid tab position. position=" + position);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.title_favorite_board);
			case 1:
				return getString(R.string.title_favorite_thread);
			}
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
