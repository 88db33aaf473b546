// Stand-in for the Google Mobile Ads SDK's ad listener, which no registry serves: every callback
// is empty, for callers to override.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
