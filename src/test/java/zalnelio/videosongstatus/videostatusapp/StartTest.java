/*
 * Checks the launch path. The splash screen stores the server's settings in preferences and starts
 * the main screen, which loads at least 20 videos, points mainUrl at the server's api/ path and
 * shows four pages. The main screen then needs two back presses to finish.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStoresTheSettingsAndOpensTheMainScreen() throws Exception {
        Intent next = AppHost.launch();
        assertEquals(VideoMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SplashActivity.showAds);
        assertTrue(AppHost.prefs().getBoolean("is_rateus", false));
        // The stored ratio of 3 comes from the server's settings; 0 would mean nothing was saved.
        assertEquals(3, AppHost.prefs().getInt("ad_ratio", 0));

        VideoMainActivity main = Robolectric.buildActivity(VideoMainActivity.class, next).setup().get();
        final RecyclerView videos = main.findViewById(R.id.recycleVideo);
        AppHost.waitFor(() -> videos.getAdapter().getItemCount() >= 20);
        assertEquals(AppHost.server() + "api/", VideoMainActivity.mainUrl);
        assertEquals(4, main.viewPager.getAdapter().getCount());

        // The first back press leaves the main screen open; only the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
