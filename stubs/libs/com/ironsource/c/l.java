// Stand-in for the IronSource SDK's entry point, which no registry serves: it never fills. Loading
// an interstitial reports a load failure, posted to the main thread, to the listener set by then;
// nothing is ever ready, and showing does nothing.
package com.ironsource.c;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.c.d.b_2;
import com.ironsource.c.f.i;
import com.ironsource.c.f.n;

public class l {
    private static final int NO_FILL = 1;

    private static volatile i interstitialListener;

    public enum a_2 {
        INTERSTITIAL, REWARDED_VIDEO, BANNER
    }

    private l() {
    }

    /** Sets the user id. */
    public static void a(String userId) {
    }

    /** Gives the SDK a context. */
    public static void a(Context context) {
    }

    /** Tells the SDK the activity resumed. */
    public static void a(Activity activity) {
    }

    /** Tells the SDK the activity paused. */
    public static void b(Activity activity) {
    }

    /** Initialises the SDK with the app key, for the given ad units (all of them when none). */
    public static void a(Activity activity, String appKey, a_2... adUnits) {
    }

    /** Sets the rewarded video listener; no rewarded video ever comes, so it is never called. */
    public static void a(n listener) {
    }

    /** Shows a rewarded video: there is none, so nothing happens. */
    public static void c(String placementName) {
    }

    public static void a(i listener) {
        interstitialListener = listener;
    }

    /** Loads an interstitial: reports a load failure to the listener set when the post runs. */
    public static void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                i current = interstitialListener;
                if (current != null) {
                    current.a_(new b_2(NO_FILL, "No fill (stand-in ad network, never fills)"));
                }
            }
        });
    }

    /** Whether an interstitial is ready: never. */
    public static boolean b() {
        return false;
    }

    /** Shows the interstitial: there is none, so nothing happens. */
    public static void b(String placementName) {
    }
}
