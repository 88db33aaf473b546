// Stand-in for PRDownloader's download error, which no registry serves: says whether the server
// refused the download (an HTTP error status) or the transfer failed (an I/O error), and why.
package com.b;

public class a_2 {
    private final boolean serverError;
    private final boolean connectionError;
    private final String message;

    a_2(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
