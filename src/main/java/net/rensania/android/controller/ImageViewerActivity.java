/*
 * Shows a swipeable pager of images whose entries come from the PARAM_RES_LIST extra. It opens at
 * PARAM_IMAGE_INDEX and titles the toolbar as position over count. Page fragments call back to
 * remove a closed page or to lock swiping while zoomed. While created, the activity is registered
 * on the default EventBus, and a FlagHolder event closes it with a slide chosen by the flag. A
 * granted result for request 1 goes to whichever listener setPermissionListener last set.
 */
package net.rensania.android.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import app.adapter.ImagePagerAdapter;
import app.contract.ImageLoader;
import app.response.FlagHolder;

import java.util.Arrays;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.ImageViewerFragment;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.ViewPagerManageSwipe;

public class ImageViewerActivity extends BaseActivity implements ImageViewerFragment.ImageViewerListener {
    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.image_view_pager)
    ViewPagerManageSwipe pager;

    private ImageLoader permissionListener;

    private ImagePagerAdapter pagerAdapter;

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClosed(int pos) {
        // Closing a page removes it from the adapter, which lowers the count that updateTitle
        // shows.
        pagerAdapter.removeFragment(pos);
    }

    @Override
    public void onZoomChanged(boolean isCurrentPage) {
        // A zoomed current page disables pager swipes, so horizontal drags go to the image instead
        // of changing page. Swipes return when the page reports false.
        pager.setSwipeEnable(!isCurrentPage);
    }

    /**
     * See {@link ImageLoader}.
     * @param listener Permission listener instance or {@code null} to remove listener.
     */
    @SuppressWarnings("SameParameterValue")
    public void setPermissionListener(ImageLoader listener) {
        permissionListener = listener;
    }

    /**
     * EventBus finds this method by its name and delivers FlagHolder posts to it on the main
     * thread. A true flag slides up; a false flag slides down.
     */
    public void onEventMainThread(FlagHolder event) {
        finishWithTransition(event.getFlag());
    }

    private void updateTitle(int pos) {
        int max = pagerAdapter.getCount();
        // Converts the zero-based position to one-based text: position 0 of 5 shows 1/5.
        toolbar.setTitle(String.format("%d/%d", pos + 1, max));
    }

    private void notifyPageSelectedDelayed(final int pos) {
        // When the feature check passes, pages are never told they were selected.
        if (AppUtil.isFeatureEnabled(getApplicationContext())) {
            return;
        }
        // The notification runs 100 ms later on the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.notifyPageSelected(pos);
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);

        // Set up the action bar.
        setSupportActionBar(toolbar);
        enableHomeUp();

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // Get arguments.
        Intent i = getIntent();
        int initPage = i.getIntExtra("PARAM_IMAGE_INDEX", 0);
        // The image list extra must be present, because its length is used for the first title
        // before the adapter exists.
        String[] images = i.getStringArrayExtra("PARAM_RES_LIST");

        setTitle(String.format("%d/%d", initPage + 1, images.length));
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), Arrays.asList(images), this);

        // Set up view pager.
        pager.setAdapter(pagerAdapter);
        // The page change listener is set after setCurrentItem, so onPageSelected does not
        // announce the initial page; the explicit call below does that instead.
        pager.setCurrentItem(initPage);
        pager.setSwipeEnable(true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
                notifyPageSelectedDelayed(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyPageSelectedDelayed(initPage);
        Logger.debugf("onCreate index:%d", initPage);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void finishWithTransition(boolean doSlide) {
        // Calls super.finish directly because finish is overridden to route here; calling
        // this.finish would recurse.
        super.finish();
        if (doSlide) {
            overridePendingTransition(0, R.anim.slide_up_out);
        } else {
            overridePendingTransition(0, R.anim.slide_down_out);
        }
    }

    private void finishDefault() {
        finishWithTransition(false);
    }

    /**
     * Every plain finish, including the home button, slides down.
     */
    @Override
    public void finish() {
        finishDefault();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For request code 1 the registered listener's
        // cancelLoad is called, and nothing happens when no listener is set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.verbose("Permission: " + permissions[0] + " was " + grantResults[0]);

            switch (requestCode) {
            case 1:
                if (permissionListener != null) {
                    permissionListener.cancelLoad();
                }
                break;
            default:
            }
        }
    }
}
