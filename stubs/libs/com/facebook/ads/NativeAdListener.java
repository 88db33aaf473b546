// Stand-in for the Facebook Audience Network SDK's native ad listener, which no registry serves.
package com.facebook.ads;

public interface NativeAdListener {
    /** The ad loaded. */
    void onAdLoaded(Ad ad);

    /** The ad failed to load. */
    void onError(Ad ad, AdError error);

    /** The ad was clicked. */
    void onAdClicked(Ad ad);

    /** An impression was logged. */
    void onLoggingImpression(Ad ad);

    /** The media of the ad was downloaded. */
    void onMediaDownloaded(Ad ad);
}
