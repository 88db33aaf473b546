// Stand-in for the Facebook Audience Network SDK's native ads manager, which no registry serves:
// it never fills, so it is never loaded and hands out no ad.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public NativeAdsManager(Context context, String placementId, int adCount) {
    }

    /** Loads the ads: none ever come. */
    public void loadAds() {
    }

    /** Whether the ads are loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** The next ad: there is none. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
