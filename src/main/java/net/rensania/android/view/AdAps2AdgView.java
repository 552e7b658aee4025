/*
 * Requests an APS header-bidding bid first, then builds the ADG ad through the AdgView superclass.
 * It adds any bid parameters to that ad, starts it and posts adding it to the container. A failed
 * bid takes the same path without parameters, so an ad is still shown. The unit id and
 * auto-refresh flag come from styled attributes. With auto-refresh on, detaching stops both the
 * bid request and the ad, and the next attach makes a new request. reloadAd is the public way to
 * start a request.
 */
package net.rensania.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.di.ThemeAttrs;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

import net.rensania.android.util.Logger;

/**
 * APS(ヘッダー入札) と ADG同時初期化
 */
public class AdAps2AdgView extends AdgView {
    /**
     * Read from attributes and true when unset; with it on, the bid request refreshes every 60
     * seconds.
     */
    private boolean autoRefresh;
    private DTBAdRequest adRequest;
    /**
     * Set only when a detach stopped a live request, so that onAttachedToWindow knows to request
     * again.
     */
    private boolean stoppedOnDetach;

    private String apsUnitId;

    public AdAps2AdgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void showAdView() {
        // Clears any previous ad so that the container holds just the current ADG view.
        if (this.adContainer.getChildCount() > 0) {
            this.adContainer.removeAllViews();
        }
        if (this.adContainer == null) return;
        if (this.adg == null) return;
        this.adContainer.addView(this.adg);
    }

    static void onBidResult(AdAps2AdgView view, @Nullable DTBAdResponse response) {
        view.applyBidResponse(response);
    }

    private void applyBidResponse(@Nullable DTBAdResponse response) {
        // A new ADG instance is built on every bid result, so parameters from an earlier bid are
        // not carried over.
        createAdg();
        if (response != null) {
            adg.addHeaderBiddingParamsWithAmznAdResponse(response);
        }
        startAdg();
    }

    private void loadApsAd() {
        // Stops the previous request before replacing it, so two refreshing requests never run at
        // once.
        if (this.adRequest != null) {
            this.adRequest.stop();
        }
        this.adRequest = new DTBAdRequest();
        // The bid size comes from the dp dimensions held by the superclass, paired with the
        // current APS unit id.
        this.adRequest.setSizes(new DTBAdSize(widthDp, heightDp, apsUnitId));
        if (autoRefresh) {
            // リクエストが60秒経過毎に自動更新される設定
            this.adRequest.setAutoRefresh(60);
        }
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Logger.info("<AD> loadAPS: DTBRequest onFailure " + apsUnitId);
                // A failure is treated as an empty bid: the ad still starts and is attached, just
                // without APS parameters.
                onBidResult(AdAps2AdgView.this, null);
                AdAps2AdgView.this.attachAdgView();
            }

            @Override
            public void onSuccess(DTBAdResponse adResponse) {
                Logger.debug("<AD> loadAPS: DTBRequest onSuccess " + apsUnitId);
                onBidResult(AdAps2AdgView.this, adResponse);
                AdAps2AdgView.this.attachAdgView();
            }
        });
    }

    @Override
    protected void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.initAttributes(attrs, defStyleAttr, defStyleRes);

        // スタイル設定を読み込み
        TypedArray adg3Attribute = context.obtainStyledAttributes(attrs, ThemeAttrs.adAps2AdgAttrs, defStyleAttr, defStyleRes);
        // APS
        apsUnitId = adg3Attribute.getString(1);
        // Indices 0 and 1 are positions in ThemeAttrs.adAps2AdgAttrs. Both values are read before
        // recycle, since the TypedArray must not be used afterwards.
        autoRefresh = adg3Attribute.getBoolean(0, true);
        Logger.verbosef("<AD> APS initialize: UnitId[%s] EnableAutoRefresh[%s]", apsUnitId, autoRefresh);
        adg3Attribute.recycle();
    }

    @Override
    protected void attachAdgView() {
        // new Handler() binds to the looper of the calling thread, so the container change runs
        // later on that thread rather than inside the bid callback.
        new Handler().post(() -> {
                    showAdView();
                }
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets the flag before requesting, so repeated attaches without a detach do not send
        // extra requests.
        if (stoppedOnDetach) {
            stoppedOnDetach = false;
            loadApsAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without auto-refresh nothing is stopped on detach, and no new request is made on the
        // next attach.
        if (autoRefresh && this.adRequest != null) {
            this.adRequest.stop();
            if (this.adg != null) {
                this.adg.stop();
            }
            stoppedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    // APS再リクエスト
    @Override
    public void reloadAd() {
        loadApsAd();
    }

    // 広告をセット
    public void setApsUnitId(String unitId) {
        // Has effect only on the next loadApsAd, because a running request keeps the unit id it
        // was built with.
        this.apsUnitId = unitId;
    }

}
