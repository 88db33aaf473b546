// Stand-in for the IronSource SDK's rewarded video listener, which no registry serves.
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

public interface n {
    /** The rewarded video opened. */
    void a();

    /** The rewarded video closed. */
    void b();

    /** A reward event; answers whether it was handled. */
    boolean a(int a, int b, boolean c);

    /** The rewarded video failed. */
    void a(b_2 error);

    /** The rewarded video failed to show. */
    void b(b_2 error);

    /** Whether a rewarded video is available changed. */
    void a(boolean available);
}
