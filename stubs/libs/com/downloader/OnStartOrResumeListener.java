// Stand-in for PRDownloader's start listener, which no registry serves. Called on the download
// thread.
package com.downloader;

public interface OnStartOrResumeListener {
    /** The download started. */
    void onStartOrResume();
}
