// Stand-in for PRDownloader's pause listener, which no registry serves. The stand-in cannot pause
// a download, so it is never called.
package com.downloader;

public interface OnPauseListener {
    /** The download paused. */
    void onPause();
}
