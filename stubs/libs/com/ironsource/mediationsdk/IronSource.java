// Stand-in for the IronSource SDK's entry point, which no registry serves: it never fills. Loading
// an interstitial reports a load failure, posted to the main thread, to the listener set by then;
// nothing is ever ready, and showing does nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {
    private static final int NO_FILL = 1;

    private static volatile InterstitialListener interstitialListener;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO, BANNER
    }

    private IronSource() {
    }

    /** Sets the user id. */
    public static void setUserId(String userId) {
    }

    /** The device's advertising id: the stand-in has none. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    /** Tells the SDK the activity resumed. */
    public static void onResume(Activity activity) {
    }

    /** Tells the SDK the activity paused. */
    public static void onPause(Activity activity) {
    }

    /** Initialises the SDK with the app key, for the given ad units (all of them when none). */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    /** Sets the offerwall listener; no offerwall ever comes, so it is never called. */
    public static void setOfferwallListener(OfferwallListener listener) {
    }

    /** Shows a rewarded video: there is none, so nothing happens. */
    public static void showRewardedVideo(String placementName) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** Loads an interstitial: reports a load failure to the listener set when the post runs. */
    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener current = interstitialListener;
                if (current != null) {
                    current.onInterstitialAdLoadFailed(
                            new IronSourceError(NO_FILL, "No fill (stand-in ad network, never fills)"));
                }
            }
        });
    }

    /** Whether an interstitial is ready: never. */
    public static boolean isInterstitialReady() {
        return false;
    }

    /** Shows the interstitial: there is none, so nothing happens. */
    public static void showInterstitial(String placementName) {
    }
}
