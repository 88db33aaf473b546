// Stand-in for the Facebook Audience Network SDK's native ad, which no registry serves: it never
// fills (NativeAdsManager hands out none), so its texts are empty and it is never loaded.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    /** The title. */
    public String getAdvertiserName() {
        return "";
    }

    /** The body text. */
    public String getAdBodyText() {
        return "";
    }

    /** The call-to-action text. */
    public String getAdCallToAction() {
        return "";
    }

    /** The sponsored label. */
    public String getSponsoredTranslation() {
        return "";
    }

    /** Whether the ad is loaded: never. */
    public boolean isAdLoaded() {
        return false;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
