// Stand-in for PRDownloader's start listener, which no registry serves. Called on the download
// thread.
package com.b;

public interface f_2 {
    /** The download started. */
    void a();
}
