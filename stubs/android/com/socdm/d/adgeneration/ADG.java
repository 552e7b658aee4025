// Stand-in for the AdGeneration ad SDK (com.socdm.d.adgeneration), which is not served.
// It serves no ads: every load ends with NO_AD.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdResponse;

/**
 * The ad view. It stays empty; start() reports NO_AD on the main thread.
 */
public class ADG extends FrameLayout {

    public enum AdFrameSize {
        SP, RECT
    }

    private ADGListener listener;
    private boolean started;

    public ADG(Context context) {
        super(context);
    }

    /**
     * The location id, frame size and content URL are dropped; the SDK uses them to request and
     * size its ad.
     */
    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(AdFrameSize frameSize) {
    }

    public void setContentUrl(String contentUrl) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void addHeaderBiddingParamsWithAmznAdResponse(DTBAdResponse response) {
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
