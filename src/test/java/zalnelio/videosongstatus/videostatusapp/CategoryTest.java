package zalnelio.videosongstatus.videostatusapp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void aCategoryTapOpensItsVideosAndASortRestartsAtPageOne() throws Exception {
        VideoMainActivity main = AppHost.main();
        final RecyclerView categories = main.findViewById(R.id.recycleCategory);
        AppHost.waitFor(() -> categories.getAdapter() != null);
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 200);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();

        final VideoCategoryActivity category = AppHost.next(main, VideoCategoryActivity.class);
        assertEquals("Sad", category.category);
        assertEquals("Sad Video Status", category.categoryTitle.getText().toString());
        JSONArray sad = new JSONObject(AppHost.post("getvideobycategory", "page=1&category=Sad")).getJSONArray("data");
        AppHost.waitFor(() -> category.videoItems.size() == sad.length());
        assertEquals(sad.getJSONObject(0).getString("url"), category.videoItems.get(0).strUrl);
        assertFalse(category.hasMoreData);

        category.sortLayout.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.txtOldest).performClick();
        assertEquals(1, category.pageNumber);
        AppHost.waitFor(() -> category.videoItems.size() == sad.length());
        assertEquals(sad.getJSONObject(sad.length() - 1).getString("url"), category.videoItems.get(0).strUrl);
        assertEquals("Oldest first", category.sortText.getText().toString());
    }

    @Test
    public void aFinishBroadcastClosesTheScreen() throws Exception {
        AppHost.main();
        VideoCategoryActivity category = Robolectric.buildActivity(VideoCategoryActivity.class,
                new Intent().putExtra("category", "Love")).setup().get();
        LocalBroadcastManager.getInstance(category).sendBroadcast(new Intent("finish_activity"));
        AppHost.waitFor(category::isFinishing);
    }
}
