/*
 * Shows one tab per filter type under a toolbar with up navigation, each page being an
 * AbornEditFragment created for its position. The page count comes from
 * Const.FilterTypeLabels.codes, while titles come from the label_register_aborn_type array. The
 * two must stay the same length and order, or getPageTitle indexes past the array. Fragments
 * report title changes back through onTitleChanged, which shows them as a message.
 */
package net.rensania.android.controller;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.AbornEditFragment;
import net.rensania.android.util.Const;
import net.rensania.android.view.SlidingTabLayout;

public class AbornEditActivity extends BaseActivity implements AbornEditFragment.TitleChangeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.tabs)
    SlidingTabLayout tabs;

    AbornEditPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aborn_edit);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        enableHomeUp();

        pagerAdapter = new AbornEditPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabs.setDistributeEvenly(true);

        // Set customized color for tab indicator
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab position gets the same indicator colour.
                return getResources().getColor(R.color.tab_indicate);
            }
        });

        tabs.setTabViewResources(R.layout.tabs_item, R.id.tabs_item_label);
        tabs.setViewPager(pager);
    }

    public class AbornEditPagerAdapter extends FragmentPagerAdapter {

        public AbornEditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Const.FilterTypeLabels.codes.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment for that position exists in the manager yet, so each
            // page is created once and then reused.
            return AbornEditFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.label_register_aborn_type)[position];
        }

    }

    /**
     * Turns a fragment's title change into a user-visible message rather than changing the
     * toolbar.
     */
    public void onTitleChanged(CharSequence title) {
        showMessage(title);
    }
}
