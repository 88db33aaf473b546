// Helper of the PRDownloader stand-in (see PRDownloader): the request builder that
// PRDownloader.download(url, dir, file) returns.
package com.downloader.request;

public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Builds the request. */
    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
