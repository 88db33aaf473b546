// Stand-in for PRDownloader's download listener, which no registry serves. Called on the download
// thread.
package com.b;

public interface c_2 {
    /** The file is complete in its directory. */
    void a();

    /** The download failed; no file is left behind. */
    void a(a_2 error);
}
