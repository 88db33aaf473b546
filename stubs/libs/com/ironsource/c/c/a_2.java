// Stand-in for the IronSource SDK's integration check, which no registry serves: there is nothing
// to check, so it does nothing.
package com.ironsource.c.c;

import android.app.Activity;

public class a_2 {
    private a_2() {
    }

    public static void a(Activity activity) {
    }
}
