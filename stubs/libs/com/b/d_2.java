// Stand-in for PRDownloader's pause listener, which no registry serves. The stand-in cannot pause
// a download, so it is never called.
package com.b;

public interface d_2 {
    /** The download paused. */
    void a();
}
