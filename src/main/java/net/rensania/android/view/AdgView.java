/*
 * Places an ADG ad view inside the container built by AdContainerView. Choosing the size also sets
 * the matching ADG frame size, and a second styled attribute supplies the location id. Loading
 * happens in reloadAd, which rebuilds the ADG from the current location id, content URL and frame
 * size, attaches it and starts it, so the setters only take effect on the next reload.
 */
package net.rensania.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import app.di.ThemeAttrs;
import net.rensania.android.util.Logger;

/*
Wrapper class for the Ad Generation SDK
 */
public class AdgView extends AdContainerView {
    protected ADG adg;
    protected String adgLocationId;
    protected String contentUrl;
    protected ADG.AdFrameSize frameSize;

    public AdgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initAd() {
        createAdg();
        attachAdgView();
        startAdg();
    }

    @Override
    protected void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Calling super first lets setSize fill frameSize and creates adContainer before the
        // location id is read.
        super.initAttributes(attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.attrGroupOne,defStyleAttr, defStyleRes);
        adgLocationId = typedArray.getString(0);

        Logger.verbosef("<AD> ADG initialize: LocationId[%s]", adgLocationId);
        typedArray.recycle();
    }

    @Override
    protected void setBannerSize() {
        super.setBannerSize();
        frameSize = ADG.AdFrameSize.SP;
    }

    @Override
    protected void setRectSize() {
        super.setRectSize();
        frameSize = ADG.AdFrameSize.RECT;
    }

    protected void createAdg() {
        // A previous ADG is stopped and detached first so repeated reloads leave a single ad view
        // in the container.
        if(adg != null) { adg.stop(); adContainer.removeView(adg); }

        adg = new ADG(context);
        if(contentUrl != null) {
            Logger.verbosef("<AD> readyAdg: contentUrl[%s]", contentUrl);
            adg.setContentUrl(contentUrl);
        }
        adg.setLocationId(adgLocationId);
        adg.setAdFrameSize(frameSize);
        adg.setAdListener(new AdgListener());
    }

    protected void attachAdgView() {
        adContainer.addView(adg);
    }

    public void reloadAd() {
        initAd();
    }

    protected void startAdg() {
        adg.start();
    }

    public void setAdgLocationId(String adgLocationId) {
        this.adgLocationId = adgLocationId;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    class AdgListener extends ADGListener {

        @Override
        public void onReceiveAd() {
            Logger.debug("<AD> AdListener onReceiveAd "+adgLocationId);
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            Logger.warn("<AD> AdListener onFailedToReceiveAd " + errorCode.toString());

            // No ad, limit exceeded and no connection stop here; any other error restarts the
            // current ADG.
            switch (errorCode) {
                case NO_AD:
                case EXCEED_LIMIT:
                case NEED_CONNECTION:
                    break;
                default:
                    // Reads the outer field once so the null check and the start call use the same
                    // instance.
                    ADG adg = AdgView.this.adg;
                    if (adg != null) {
                        adg.start();
                    }
            }
        }
        @Override
        public void onOpenUrl() {

        }
    }
}
