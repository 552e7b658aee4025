// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads), which is not served.
// It serves no ads: every bid fails.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {

    private boolean stopped;

    /**
     * Sizes are ignored here, unlike the SDK, which sends them with its bid request.
     */
    public void setSizes(DTBAdSize... sizes) {
    }

    public void setAutoRefresh(int seconds) {
    }

    /**
     * Reports a failed bid on the main thread, as the SDK reports its results there.
     */
    public void loadAd(final DTBAdCallback callback) {
        stopped = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callback.onFailure(new AdError());
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
