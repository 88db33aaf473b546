// Stand-in for ExoMedia's completion listener, which no registry serves.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    /** Playback reached the end. */
    void onCompletion();
}
