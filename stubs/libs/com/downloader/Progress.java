// Stand-in for PRDownloader's progress, which no registry serves.
package com.downloader;

public class Progress {
    /** The bytes received so far. */
    public long currentBytes;
    /** The total bytes, from Content-Length; -1 when the server did not say. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
