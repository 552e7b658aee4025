/*
 * Shows three history lists in a ViewPager with sliding tabs: opened boards, opened threads and
 * posted threads. It restores and saves the chosen tab through AppPreferences. The page change
 * listener keeps currentPage and currentFragment in step with the pager. replaceFragment also
 * overwrites currentFragment, so getCurrentFragment returns whichever was set last. Pages live in
 * the child fragment manager, which the inherited replaceFragment also uses.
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

public class TabHistoryFragment extends FragmentStackFragment {

	HistoryPagerAdapter pagerAdapter;

	@BindView(R.id.pager) ViewPager pager;
	@BindView(R.id.tabs) SlidingTabLayout tabs;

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

	public TabHistoryFragment() {
	}

	/**
	 * Return a new instance of this fragment.
	 *
	 * @return A new instance of fragment TabHistoryFragment.
	 */
	public static TabHistoryFragment newInstance() {
		// No arguments Bundle is set here, so getArguments returns null for instances made this
		// way.
		return new TabHistoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_tab_root_history, container, false);
		ButterKnife.bind(this, view);

		// Uses the child fragment manager so the pages are nested in this fragment rather than in
		// the activity.
		pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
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

		AppPreferences preferences = AppPreferences.getInstance();
		// ViewPager clamps the stored index into 0..2, so an out-of-range saved value still shows
		// a valid page.
		pager.setCurrentItem(preferences.getCurrentHistoryTab());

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
			// index changes. For example, swiping from 1 to 2 keeps reporting 1 until the pager
			// settles on 2, and only then are currentFragment and the saved tab updated.
			if (position != currentPage) {
				currentPage = position;
				// instantiateItem returns the fragment already added for this pager position, or
				// creates one through getItem.
				currentFragment = (PresenterFragment) pagerAdapter.getFragmentAt(pager, currentPage);
				AppPreferences.getInstance().setCurrentHistoryTab(position);
			}
		}

		@Override
		public void onPageSelected(int position) {
		}
	};

	public class HistoryPagerAdapter extends FragmentPagerAdapter {

		public HistoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getFragmentAt(ViewPager pager, int pos) {
			Fragment fragment = (Fragment) instantiateItem(pager, pos);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 match getCount of 3; any other value throws.
			switch (position) {
			case 0:
				return HistoryOpenedBoardListFragment.newInstance();
			case 1:
				return HistoryOpenedThreadListFragment.newInstance();
			case 2:
				return HistoryPostedThreadListFragment.newInstance();
			default:
				throw new IllegalStateException("Invalid tab position. position=" + position);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.title_history_opened_board);
			case 1:
				return getString(R.string.title_history_opened_thread);
			case 2:
				return getString(R.string.title_history_posted_thread);
			}
			// Positions outside 0..2 have no title.
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
