/*
 * Hosts a ViewPager with a single tab whose page is a BoardListFragment. currentFragment points at
 * the presenter fragment shown last, set either by replaceFragment or by the pager when it creates
 * its page. The adapter uses the child fragment manager, so the page belongs to this fragment. The
 * pager is set up in onCreateView once the views are bound.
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

import net.rensania.android.R;
import net.rensania.android.util.AppUtil;

public class TabBoardFragment extends FragmentStackFragment {
    // ----- ButterKnife で初期化されるメンバ -----

    @BindView(R.id.main_frame)
    ViewGroup mainRootFrame;

    @BindView(R.id.pager)
    ViewPager pager;

    // ----- ここまで B.K 初期化メンバ

    private PresenterFragment currentFragment;

    /**
     * Built again in each onCreateView with the child fragment manager.
     */
    TabPagerAdapter pagerAdapter;

    static {
        AppUtil.getSimpleClassName(TabBoardFragment.class);
    }

    public static TabBoardFragment newInstance() {
        TabBoardFragment fragment = new TabBoardFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Records the new fragment after the base class has swapped it in, so getCurrentFragment
     * returns the latest replacement.
     */
    @Override
    public void replaceFragment(PresenterFragment target, String title, boolean existDrawer) {
        super.replaceFragment(target, title, existDrawer);
        currentFragment = target;
    }

    @Override
    public PresenterFragment getCurrentFragment() {
        return currentFragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_root_board, container, false);
        ButterKnife.bind(this, v);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        return v;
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

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // 固定で BoardListFragment を作成する
            switch (position) {
                // getCount returns 1, so the pager only asks for position 0, and any other
                // position throws. FragmentPagerAdapter calls getItem only when the page's
                // fragment is not already in the manager, so currentFragment is set here only when
                // a new BoardListFragment is created.
                case 0: {
                    currentFragment = BoardListFragment.newInstance();
                    break;
                }
                default: {
                    throw new IllegalStateException("Invalid tab position. position=" + position);
                }
            }
            return currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                // Only the first tab has a title; any other position gets null.
                case 0: {
                    return getString(R.string.title_board_list);
                }
                default: {
                    return null;
                }
            }
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
