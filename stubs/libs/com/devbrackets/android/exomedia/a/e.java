// Stand-in for ExoMedia's screen change click listener, which no registry serves.
package com.devbrackets.android.exomedia.a;

import android.view.View;

public interface e {
    /** The full screen button was clicked; the view is that button. */
    void a(View v);
}
