/*
 * Hosts an ad inside a RelativeLayout: construction reads a size attribute, fixes dp dimensions
 * through the overridable setBannerSize or setRectSize, then adds a centred FrameLayout of that
 * size as adContainer for subclasses to fill. dispatchTouchEvent diverts touches to the
 * ItemTouchListener while the ScrollStateChecker disallows them. Because initAttributes runs
 * inside this constructor, subclass overrides execute before subclass field initializers, so
 * fields they set must not have initializers.
 */
package net.rensania.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.adapter.ThreadResAdapter;
import app.di.ThemeAttrs;
import net.rensania.android.util.Logger;

/**
 * Base class to display ad.
 */
public abstract class AdContainerView extends RelativeLayout {
    protected final Context context;
    protected ViewGroup adContainer;

    protected int widthDp;
    protected int heightDp;

    private ScrollStateChecker scrollStateChecker;
    private ThreadResAdapter.ItemTouchListener listener;

    public AdContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs, 0, 0);
    }


    /**
     * Any value other than "banner" or "rect", including null when the attribute is absent, logs a
     * warning and recurses once with "banner", so the dimensions are always set.
     */
    private void setSize(String size) {
        if("banner".equals(size)) {
                setBannerSize();
        }else if("rect".equals(size)) {
                setRectSize();
        } else {
            Logger.warn("Illegal Argument. use default (banner)");
            setSize("banner");
        }
    }

    /**
     * Converts dp to pixels by display density, truncating; at density 2.0 a banner becomes 640 by
     * 100 px. The -1 given to addRule is RelativeLayout's TRUE, which centres the frame.
     */
    protected ViewGroup createContainer() {
        float dp = getContext().getResources().getDisplayMetrics().density;
        int widthPx = (int) (widthDp * dp);
        int heightPx = (int) (heightDp * dp);

        FrameLayout container = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(new LayoutParams(widthPx, heightPx));
        layoutParams.addRule(CENTER_IN_PARENT,-1);
        container.setLayoutParams(layoutParams);
        return container;
    }

    protected void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.attrGroupThree,defStyleAttr, defStyleRes);
        String size = typedArray.getString(0);
        Logger.verbose("initialize: size=" + size);
        setSize(size);
        typedArray.recycle();


        // adContainer is still null during construction, so old children are only cleared when
        // this runs again.
        if(adContainer != null) removeAllViews();

        addView((adContainer = createContainer()));
    }

    protected void setBannerSize(){
        this.widthDp  = 320;
        this.heightDp = 50;
    }
    protected void setRectSize(){
        this.widthDp  = 300;
        this.heightDp = 250;
    }

    public void setListener(ThreadResAdapter.ItemTouchListener listener) {
        this.listener = listener;
    }

    public void setScrollStateChecker(ScrollStateChecker scrollStateChecker) {
        this.scrollStateChecker = scrollStateChecker;
    }


    /**
     * While a checker is set and refuses touch, the event goes to the listener and is consumed, so
     * the ad never sees it; otherwise normal dispatch applies.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.verbose("dispatchTouchEvent");
        if(scrollStateChecker != null && !scrollStateChecker.isTouchAllowed()) {
            if(listener != null) {
                listener.handleTouch(event);
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.verbose("onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    public interface ScrollStateChecker {
        boolean isTouchAllowed();
    }

}
