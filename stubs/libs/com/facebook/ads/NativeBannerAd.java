// Stand-in for the Facebook Audience Network SDK's native banner ad, which no registry serves: it
// never fills. A load reports an error, posted to the main thread, to the listener set by then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeBannerAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: reports NO_FILL on the main thread, to the listener set when the post runs. */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeAdListener current = listener;
                if (current != null) {
                    current.onError(NativeBannerAd.this, AdError.NO_FILL);
                }
            }
        });
    }
}
