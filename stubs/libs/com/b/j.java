// Stand-in for PRDownloader's progress, which no registry serves.
package com.b;

public class j {
    /** The bytes received so far. */
    public long a;
    /** The total bytes, from Content-Length; -1 when the server did not say. */
    public long b;

    j(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
