// Stand-in for the AdGeneration ad SDK (com.socdm.d.adgeneration), which is not served.
// It serves no ads: every load ends with NO_AD.
package com.socdm.d.adgeneration;

public class ADGConsts {

    public enum ADGErrorCode {
        EXCEED_LIMIT, NEED_CONNECTION, NO_AD
    }
}
