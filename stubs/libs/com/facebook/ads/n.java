// Stand-in for the Facebook Audience Network SDK's interstitial listener, which no registry serves.
package com.facebook.ads;

public interface n {
    /** The ad loaded. */
    void a(b_2 ad);

    /** The ad failed to load. */
    void a(b_2 ad, d error);

    /** The ad was clicked. */
    void b(b_2 ad);

    /** An impression was logged. */
    void c(b_2 ad);

    /** The interstitial was displayed. */
    void d(b_2 ad);

    /** The interstitial was dismissed. */
    void e(b_2 ad);
}
