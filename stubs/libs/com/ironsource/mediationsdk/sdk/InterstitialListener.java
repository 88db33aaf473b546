// Stand-in for the IronSource SDK's interstitial listener, which no registry serves.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {
    /** The interstitial is ready. */
    void onInterstitialAdReady();

    /** The interstitial opened. */
    void onInterstitialAdOpened();

    /** The interstitial closed. */
    void onInterstitialAdClosed();

    /** The interstitial was shown. */
    void onInterstitialAdShowSucceeded();

    /** The interstitial was clicked. */
    void onInterstitialAdClicked();

    /** The interstitial failed to load. */
    void onInterstitialAdLoadFailed(IronSourceError error);

    /** The interstitial failed to show. */
    void onInterstitialAdShowFailed(IronSourceError error);
}
