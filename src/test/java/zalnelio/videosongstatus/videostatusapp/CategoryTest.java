/*
 * Drives the category screen. A tap on the second category row of the main screen opens
 * VideoCategoryActivity for Sad, whose list must match the server's getvideobycategory answer for
 * page 1. The sort choices then reload from page one, recover from a failing request and replace a
 * page still on its way. A second test opens the screen directly and closes it through a local
 * finish_activity broadcast.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void aCategoryTapOpensItsVideosAndASortRestartsAtPageOne() throws Exception {
        VideoMainActivity main = AppHost.main();
        final RecyclerView categories = main.findViewById(R.id.recycleCategory);
        AppHost.waitFor(() -> categories.getAdapter() != null);
        // The list is measured and laid out by hand at 1000 by 200 so its rows get view holders.
        // Without a layout, findViewHolderForAdapterPosition returns null and the click would
        // throw.
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 200);
        // Position 1 must be the Sad category, as the assertions on the opened screen require.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();

        final VideoCategoryActivity category = AppHost.next(main, VideoCategoryActivity.class);
        assertEquals("Sad", category.category);
        assertEquals("Sad Video Status", category.categoryTitle.getText().toString());
        // The server is asked directly for page 1 of Sad, so the expected videos come from its
        // answer rather than from values written into the test.
        JSONArray sad = new JSONObject(AppHost.post("getvideobycategory", "page=1&category=Sad")).getJSONArray("data");
        AppHost.waitFor(() -> category.videoItems.size() == sad.length());
        assertEquals(sad.getJSONObject(0).getString("url"), category.videoItems.get(0).strUrl);
        assertFalse(category.hasMoreData);
        // every video has its row beside the ad row at 9
        assertEquals(12, category.adapter.getItemCount());

        AppHost.sort(category.sortLayout, R.id.txtOldest);
        // Picking a sort resets pageNumber to 1. With Oldest chosen, the server's last Sad video
        // must come first in the reloaded list.
        assertEquals(1, category.pageNumber);
        AppHost.waitFor(() -> category.videoItems.size() == sad.length());
        String oldest = sad.getJSONObject(sad.length() - 1).getString("url");
        assertEquals(oldest, category.videoItems.get(0).strUrl);
        assertEquals("Oldest first", category.sortText.getText().toString());

        // a page that fails stops its animation
        AppHost.failing(() -> AppHost.sort(category.sortLayout, R.id.txtRandom),
                () -> category.pageNumber == 0 && category.loadingAnimation.getVisibility() == View.GONE);

        // a sort picked while a page is on its way replaces that page
        AppHost.sort(category.sortLayout, R.id.txtNewest);
        // Oldest is picked straight after Newest, before Newest's page arrives. The final list
        // starts with the oldest video and holds exactly one page, so nothing from the Newest page
        // was appended.
        AppHost.sort(category.sortLayout, R.id.txtOldest);
        AppHost.waitFor(() -> category.loadingAnimation.getVisibility() == View.GONE);
        assertEquals(oldest, category.videoItems.get(0).strUrl);
        assertEquals(sad.length(), category.videoItems.size());
    }

    @Test
    public void aFinishBroadcastClosesTheScreen() throws Exception {
        AppHost.main();
        VideoCategoryActivity category = Robolectric.buildActivity(VideoCategoryActivity.class,
                new Intent().putExtra("category", "Love")).setup().get();
        // The broadcast goes through LocalBroadcastManager with action finish_activity. The test
        // passes once the activity reports isFinishing.
        LocalBroadcastManager.getInstance(category).sendBroadcast(new Intent("finish_activity"));
        AppHost.waitFor(category::isFinishing);
    }
}
