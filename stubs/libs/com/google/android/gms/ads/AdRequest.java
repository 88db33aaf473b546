// Stand-in for the Google Mobile Ads SDK's ad request, which no registry serves: it carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code the ads of this stand-in report: no fill. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
