// Stand-in for PRDownloader's download error, which no registry serves: says why the download
// failed (an HTTP error status or an I/O error).
package com.b;

public class a_2 {
    private final String message;

    a_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
