// Stand-in for the IronSource SDK's integration check, which no registry serves: there is nothing
// to check, so it does nothing.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
    }
}
