/*
 * A thread toolbar whose buttons report clicks to one ToolbarListener. The constructor inflates
 * the toolbar layout into this view and binds the button fields and click methods through
 * ButterKnife, which uses the companion binding class. The scroll-up and scroll-down buttons are
 * shown alternately, and auto-scroll state is read from the toggle button.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.rensania.android.R;
import net.rensania.android.view.TouchMotion.AutoScrollToggleButton;

public class ThreadResToolbarView extends LinearLayout {
    private ToolbarListener listener;
    @BindView(R.id.button_scroll_upper)
    View buttonScrollUpper;
    @BindView(R.id.button_scroll_bottom)
    View buttonScrollBottom;
    @BindView(R.id.button_refresh)
    View buttonRefresh;
    @BindView(R.id.button_auto_scroll)
    AutoScrollToggleButton buttonAutoScroll;
    @BindView(R.id.button_post)
    View buttonPost;
    public ThreadResToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ThreadResToolbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    private void initView() {
        // Inflation must come before binding, since the button ids are only found once the layout
        // is attached as children.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_thread_res, this, true);
        ButterKnife.bind(this);
        // Consuming every touch that reaches the toolbar itself keeps touches on its background
        // from falling through to views behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }
    public boolean isAutoScrollEnabled() {
        return buttonAutoScroll.isAutoScrollEnabled();
    }
    /**
     * Exactly one of the two scroll buttons is visible after either of these calls.
     */
    public void showScrollBottomButton() {
        buttonScrollBottom.setVisibility(VISIBLE);
        buttonScrollUpper.setVisibility(GONE);
    }
    public void showScrollUpperButton() {
        buttonScrollBottom.setVisibility(GONE);
        buttonScrollUpper.setVisibility(VISIBLE);
    }
    public void toggleAutoScroll() {
        buttonAutoScroll.toggleAutoScroll();
    }
    public boolean isAutoScrollOn() {
        return buttonAutoScroll.isAutoScrollOn();
    }

    /**
     * Click handlers are non-private so the binding class can call them; with no listener set,
     * clicks are ignored.
     */
    @OnClick(R.id.button_auto_scroll)
    protected void onClickButtonAutoScroll(View v) {
        if (listener == null) {
            return;
        }
        listener.onAutoScroll();
    }
    @OnClick(R.id.button_post)
    protected void onClickButtonPost(View v) {
        if (listener == null) {
            return;
        }
        listener.onPost();
    }


    @OnClick(R.id.button_refresh)
    protected void onClickButtonRefresh(View v) {
        if (listener == null) {
            return;
        }
        listener.onRefresh();
    }
    @OnClick(R.id.button_scroll_bottom)
    protected void onClickButtonScrollButtom(View v) {
        if (listener == null) {
            return;
        }
        listener.onScrollBottom();
    }

    @OnClick(R.id.button_scroll_upper)
    protected void onClickButtonScrollUpper(View v) {
        if (listener == null) {
            return;
        }
        listener.onScrollUpper();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the buttons into no-ops.
     */
    public void setOnSelectToolbarMenuListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public interface ToolbarListener {
        void onRefresh();
        void onPost();
        void onScrollUpper();
        void onAutoScroll();
        void onScrollBottom();
    }
}
