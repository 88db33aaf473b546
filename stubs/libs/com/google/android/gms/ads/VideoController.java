// Stand-in for the Google Mobile Ads SDK's video controller, which no registry serves: no ad of
// this stand-in has video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
