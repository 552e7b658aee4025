/*
 * A ViewPager whose touch paging can be switched off through setSwipeEnable; swiping starts
 * enabled.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerManageSwipe extends ViewPager {
    protected boolean swipeEnabled = true;

    public ViewPagerManageSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the pager neither intercepts nor handles touches, so children still
        // receive them, and page changes made from code are unaffected.
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }
}
