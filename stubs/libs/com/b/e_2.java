// Stand-in for PRDownloader's progress listener, which no registry serves. Called on the download
// thread.
package com.b;

public interface e_2 {
    /** Bytes have arrived. */
    void a(j progress);
}
