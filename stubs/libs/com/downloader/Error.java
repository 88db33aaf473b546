// Stand-in for PRDownloader's download error, which no registry serves: says why the download
// failed (an HTTP error status or an I/O error).
package com.downloader;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
