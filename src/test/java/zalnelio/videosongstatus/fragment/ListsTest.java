package zalnelio.videosongstatus.fragment;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalnelio.videosongstatus.videostatusapp.AppHost;
import zalnelio.videosongstatus.videostatusapp.R;
import zalnelio.videosongstatus.videostatusapp.VideoMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, trending and favourite pages of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    static JSONArray page(String endpoint, int page) throws Exception {
        return new JSONObject(AppHost.post(endpoint, "page=" + page)).getJSONArray("data");
    }

    /** Scrolls to the last row, which asks for the next page, while the list says there is more. */
    static void pageToEnd(final RecyclerView list, BooleanSupplier hasMore) {
        do {
            final int before = list.getAdapter().getItemCount();
            list.scrollToPosition(before - 1);
            AppHost.waitFor(() -> list.getAdapter().getItemCount() > before);
        } while (hasMore.getAsBoolean());
    }

    @Test
    public void homeShowsCategoriesAndPagesNewestVideosToTheEnd() throws Exception {
        VideoMainActivity main = AppHost.main();
        final HomeFragment home = main.homeFragment;
        AppHost.waitFor(() -> home.categoryRecycler.getAdapter() != null && home.videos.size() == 20);
        assertEquals(4, home.categoryRecycler.getAdapter().getItemCount());
        assertEquals(page("getvideo", 1).getJSONObject(0).getString("title"), home.videos.get(0).strTitle);
        assertEquals(View.GONE, home.lottieView.getVisibility());
        // every video has its row beside the ad rows at 8 and 16
        assertEquals(22, home.videoAdapter.getItemCount());

        // a page that fails stops its spinner and is asked for again
        AppHost.failing(home::loadVideos, () -> home.pageNumber == 1 && home.loadingView.getVisibility() == View.GONE);

        pageToEnd(home.videoRecycler, () -> home.hasMore);
        assertEquals(45, home.videos.size());
        assertFalse(home.hasMore);
        // after the short page no further page is asked for
        home.videoRecycler.scrollToPosition(0);
        home.videoRecycler.scrollToPosition(home.videoAdapter.getItemCount() - 1);
        AppHost.waitFor(() -> true);
        assertEquals(3, home.pageNumber);
        // a view made again shows them all
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(51, home.videoAdapter.getItemCount());

        // the app opened again in the same process starts at page 1 again
        final HomeFragment again = AppHost.main().homeFragment;
        AppHost.waitFor(() -> again.videos.size() == 20);
        assertEquals(1, again.pageNumber);
    }

    @Test
    public void trendingLoadsMostViewedFirstWhenItsTabIsShown() throws Exception {
        VideoMainActivity main = AppHost.main();
        final TrendingFragment trending = main.trendingFragment;
        AppHost.waitFor(() -> true);
        assertEquals(0, trending.videos.size());

        // a first page that fails stops its spinner
        AppHost.failing(() -> {
            ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_trending);
            assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        }, () -> trending.pageNumber == 0 && trending.lottieView.getVisibility() == View.GONE);
        trending.loadVideos();
        AppHost.waitFor(() -> trending.videos.size() == 20);
        JSONArray expected = page("gettrendingvideo", 1);
        assertEquals(expected.getJSONObject(0).getString("url"), trending.videos.get(0).strUrl);
        int views0 = Integer.parseInt(trending.videos.get(0).strView);
        int views19 = Integer.parseInt(trending.videos.get(19).strView);
        assertTrue(views0 >= views19);
        // a load asked for while the next page is on its way skips no page
        trending.loadVideos();
        trending.loadVideos();
        assertEquals(2, trending.pageNumber);
        AppHost.waitFor(() -> trending.videos.size() == 40);

        // a visibility hint that comes before the view
        final TrendingFragment early = new TrendingFragment();
        early.setUserVisibleHint(true);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        AppHost.waitFor(() -> early.videos.size() == 20);
    }

    @Test
    public void favouriteListsLikedVideosAndASortRestartsAtPageOne() throws Exception {
        VideoMainActivity main = AppHost.main();
        final VideoListFragment favourite = main.favouriteFragment;
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_favourite);
        AppHost.waitFor(() -> favourite.videos.size() == 20);
        assertEquals(page("getpopularvideo", 1).getJSONObject(0).getString("url"), favourite.videos.get(0).strUrl);
        pageToEnd(favourite.videoList, () -> favourite.hasMore);
        assertFalse(favourite.hasMore);
        assertEquals(2, favourite.page);

        AppHost.sort(favourite.sortLayout, R.id.txtOldest);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(1, favourite.page);
        assertTrue(favourite.hasMore);
        assertEquals("Oldest first", favourite.sortLabel.getText().toString());
        AppHost.waitFor(() -> favourite.videos.size() == 20);
        String oldest = page("getpopularvideooldest", 1).getJSONObject(0).getString("url");
        assertEquals(oldest, favourite.videos.get(0).strUrl);
        assertFalse(popup.isShowing());
        assertEquals(22, favourite.adapter.getItemCount());

        // a sort picked while the first page is on its way replaces that page
        AppHost.sort(favourite.sortLayout, R.id.txtNewest);
        AppHost.sort(favourite.sortLayout, R.id.txtOldest);
        AppHost.waitFor(() -> favourite.emptyAnimation.getVisibility() == View.GONE);
        assertEquals(20, favourite.videos.size());
        assertEquals(oldest, favourite.videos.get(0).strUrl);

        // a first page that fails stops its animation, and a sort asks again
        AppHost.failing(() -> AppHost.sort(favourite.sortLayout, R.id.txtNewest),
                () -> favourite.page == 0 && favourite.emptyAnimation.getVisibility() == View.GONE);
        AppHost.sort(favourite.sortLayout, R.id.txtNewest);
        AppHost.waitFor(() -> favourite.videos.size() == 20);
    }
}
