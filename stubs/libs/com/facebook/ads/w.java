// Stand-in for the Facebook Audience Network SDK's native banner ad, which no registry serves: it
// never fills. A load reports an error, posted to the main thread, to the listener set by then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class w implements b_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile s listener;

    public w(Context context, String placementId) {
    }

    public void a(s listener) {
        this.listener = listener;
    }

    /** Loads the ad: reports NO_FILL on the main thread, to the listener set when the post runs. */
    public void j() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                s current = listener;
                if (current != null) {
                    current.a(w.this, d.NO_FILL);
                }
            }
        });
    }
}
