// Stand-in for the Facebook Audience Network SDK's ad error, which no registry serves: a code and
// a message. The ads of this stand-in only ever report NO_FILL.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill (stand-in ad network, never fills)");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
