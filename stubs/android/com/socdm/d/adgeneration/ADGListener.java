// Stand-in for the AdGeneration ad SDK (com.socdm.d.adgeneration), which is not served.
// It serves no ads: every load ends with NO_AD.
package com.socdm.d.adgeneration;

public abstract class ADGListener {

    public abstract void onReceiveAd();

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }

    public void onOpenUrl() {
    }
}
