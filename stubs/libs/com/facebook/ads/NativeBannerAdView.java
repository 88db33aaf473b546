// Stand-in for the Facebook Audience Network SDK's native banner view factory, which no registry
// serves. Its banners never fill, so the view it makes is only an empty box of the asked height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100(100);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        FrameLayout view = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumHeight(Math.round(type.heightDp * density));
        return view;
    }
}
