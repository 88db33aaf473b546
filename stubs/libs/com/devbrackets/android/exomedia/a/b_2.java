// Stand-in for ExoMedia's completion listener, which no registry serves.
package com.devbrackets.android.exomedia.a;

public interface b_2 {
    /** Playback reached the end. */
    void a();
}
