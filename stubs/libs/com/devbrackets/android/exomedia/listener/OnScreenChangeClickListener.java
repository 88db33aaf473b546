// Stand-in for ExoMedia's screen change click listener, which no registry serves.
package com.devbrackets.android.exomedia.listener;

import android.view.View;

public interface OnScreenChangeClickListener {
    /** The full screen button was clicked; the view is that button. */
    void onScreenChangeClick(View v);
}
