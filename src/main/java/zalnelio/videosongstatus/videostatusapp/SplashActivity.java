package zalnelio.videosongstatus.videostatusapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher. Stores the app's settings from res/values/settings.xml under the preference keys that
 * VideoMainActivity reads, then opens the main screen.
 */
public class SplashActivity extends Activity {

    /**
     * Read by VideoPlayerActivity; while it is false the download button downloads without an ad.
     */
    public static boolean showAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("main_url", res.getString(R.string.main_url))
                .putString("vurl_path", res.getString(R.string.vurl_path))
                .putString("imgurl_path", res.getString(R.string.imgurl_path))
                .putString("authorization", res.getString(R.string.authorization))
                .putInt("app_adshow", res.getInteger(R.integer.app_adshow))
                .putInt("app_related", res.getInteger(R.integer.app_related))
                .putInt("ad_ratio", res.getInteger(R.integer.ad_ratio))
                .putInt("ad_fb_admob", res.getInteger(R.integer.ad_fb_admob))
                .putInt("ad_ironsource", res.getInteger(R.integer.ad_ironsource))
                .putBoolean("is_applovin", res.getBoolean(R.bool.is_applovin))
                .putBoolean("is_rateus", res.getBoolean(R.bool.is_rateus))
                .apply();
        showAds = res.getBoolean(R.bool.show_ads);

        startActivity(new Intent(this, VideoMainActivity.class));
        finish();
    }
}
