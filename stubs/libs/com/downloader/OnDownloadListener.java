// Stand-in for PRDownloader's download listener, which no registry serves. Called on the download
// thread.
package com.downloader;

public interface OnDownloadListener {
    /** The file is complete in its directory. */
    void onDownloadComplete();

    /** The download failed; no file is left behind. */
    void onError(Error error);
}
