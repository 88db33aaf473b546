// Stand-in for ExoMedia's prepared listener, which no registry serves.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    /** The video is prepared and can start. */
    void onPrepared();
}
