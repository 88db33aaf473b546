// Stand-in for PRDownloader's entry point, which no registry serves: a small working downloader.
// PRDownloader.download(url, dir, file).build() makes a request; its start(listener) starts the
// download on a thread of its own (see DownloadRequest).
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    private PRDownloader() {
    }

    /** Initialises the library: the stand-in keeps no state, so there is nothing to set up. */
    public static void initialize(Context context, PRDownloaderConfig configuration) {
    }

    /** Makes a request builder for a download of url into dirPath/fileName. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * Resumes a paused download. The stand-in never pauses one, so this does nothing for any id,
     * running, finished or unknown.
     */
    public static void resume(int downloadId) {
    }
}
