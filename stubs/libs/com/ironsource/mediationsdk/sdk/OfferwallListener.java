// Stand-in for the IronSource SDK's offerwall listener, which no registry serves.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
    /** The offerwall opened. */
    void onOfferwallOpened();

    /** The offerwall closed. */
    void onOfferwallClosed();

    /** Credits were earned; answers whether they were handled. */
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    /** The offerwall failed to show. */
    void onOfferwallShowFailed(IronSourceError error);

    /** Asking for the credits failed. */
    void onGetOfferwallCreditsFailed(IronSourceError error);

    /** Whether the offerwall is available changed. */
    void onOfferwallAvailable(boolean available);
}
