// Stand-in for PRDownloader's progress listener, which no registry serves. Called on the download
// thread.
package com.downloader;

public interface OnProgressListener {
    /** Bytes have arrived. */
    void onProgress(Progress progress);
}
