// Stand-in for the IronSource SDK's interstitial listener, which no registry serves.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

public interface i {
    /** The interstitial is ready. */
    void A();

    /** The interstitial opened. */
    void B();

    /** The interstitial closed. */
    void C();

    /** The interstitial was shown. */
    void D();

    /** The interstitial was clicked. */
    void E();

    /** The interstitial failed to load. */
    void a_(b_2 error);

    /** The interstitial failed to show. */
    void c(b_2 error);
}
