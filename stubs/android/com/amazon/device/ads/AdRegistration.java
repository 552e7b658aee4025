// Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads), which is not served.
// It serves no ads: every bid fails.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;

    /**
     * Ignores both arguments; the real SDK initializes itself with the app key.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
