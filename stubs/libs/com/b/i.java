// Helper of the PRDownloader stand-in (see g_2): the request builder that g_2.a(url, dir, file)
// returns.
package com.b;

public class i {
    private final String url;
    private final String dirPath;
    private final String fileName;

    i(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Builds the request. */
    public k a() {
        return new k(url, dirPath, fileName);
    }
}
