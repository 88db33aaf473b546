// Stand-in for ExoMedia's prepared listener, which no registry serves.
package com.devbrackets.android.exomedia.a;

public interface d {
    /** The video is prepared and can start. */
    void a();
}
