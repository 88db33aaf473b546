// Stand-in for the Facebook Audience Network SDK's ad interface, which no registry serves: every
// ad object of this stand-in (interstitial, native banner, native ad) is one of these.
package com.facebook.ads;

public interface Ad {
}
