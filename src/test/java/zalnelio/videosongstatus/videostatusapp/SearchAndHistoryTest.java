/*
 * Covers the search, watch history, downloads and rate-us flows reached from the main screen.
 * Search first lists the server's trending titles, then suggestions for typed text, and a row tap
 * starts the player with the chosen video's url and category. The history screens list rows from
 * VideoDbHelper newest first and open the player the same way. A row whose video the server does
 * not know (5999) must close its dialog and re-enable itself without opening anything. rowText
 * reads from a bound row, so every check waits for that row first.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zalnelio.db.VideoDbHelper;
import zalnelio.model.NamedVideoItem;
import zalnelio.model.VideoHistoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndHistoryTest {

    static String rowText(RecyclerView list, int position, int id) {
        // Throws a NullPointerException if the row at position is not bound yet, which is why
        // callers wait for a holder first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTrendingThenSuggestionsAndATapOpensThePlayer() throws Exception {
        VideoMainActivity main = AppHost.main();
        // The search menu item is clicked through the activity's shadow, which hands it to the
        // activity's menu handling.
        shadowOf(main).clickMenuItem(R.id.action_search);
        final SmartSearchActivity search = AppHost.next(main, SmartSearchActivity.class);
        JSONArray trending = new JSONObject(AppHost.get("getsearchtrending")).getJSONArray("data");
        // Both the item count and a bound first row are needed before the first title can be read.
        AppHost.waitFor(() -> search.adapter.getItemCount() == trending.length()
                && search.resultList.findViewHolderForAdapterPosition(0) != null);
        assertEquals(trending.getJSONObject(0).getString("title"), rowText(search.resultList, 0, R.id.txtSearchTitle));

        // Typing replaces trending with suggestions. The wait also compares the first title, since
        // the count alone could match the trending list.
        search.searchText.setText("rain");
        JSONArray found = new JSONObject(AppHost.post("getsearchsuggest", "search=rain")).getJSONArray("data");
        final String first = found.getJSONObject(0).getString("title");
        AppHost.waitFor(() -> search.adapter.getItemCount() == found.length()
                && rowText(search.resultList, 0, R.id.txtSearchTitle).equals(first));

        search.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(found.getJSONObject(0).getString("url"), player.getStringExtra("video_url"));
        // Search rows carry only a title and url, so the category extra must come from the video's
        // details on the server.
        assertEquals(AppHost.video(found.getJSONObject(0).getString("url")).getString("category"), player.getStringExtra("video_cat"));

        // a result whose details can't be had ends the wait
        search.adapter.setResults(new ArrayList<>(Collections.singletonList(new NamedVideoItem("Gone", "5999"))));
        // setResults swaps the list for a single unknown url, 5999, and the test waits until that
        // row is bound.
        AppHost.waitFor(() -> rowText(search.resultList, 0, R.id.txtSearchTitle).equals("Gone"));
        final View row = search.resultList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lySearchview);
        row.performClick();
        // The wait passes once the row is enabled again and the latest dialog is no longer
        // showing.
        AppHost.waitFor(() -> row.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void watchHistoryAndDownloadsListNewestFirstAndATapOpensThePlayer() throws Exception {
        VideoMainActivity main = AppHost.main();
        VideoDbHelper store = new VideoDbHelper(main);
        // Two watch entries and one download are saved directly. Second is saved last, so it must
        // be listed first.
        store.saveVideoHistory(new VideoHistoryItem("5001", "First", "Love", "Hindi"));
        store.saveVideoHistory(new VideoHistoryItem("5002", "Second", "Sad", "Lonely"));
        store.saveVideoDownload(new VideoHistoryItem("5003", "Third", "Romantic", "Rain"));

        // Each pass opens one screen from the main layout, checks its title and first row, then
        // taps that row's thumbnail.
        for (String history : new String[]{"watch", "download"}) {
            main.findViewById(history.equals("watch") ? R.id.lyWatchHistory : R.id.lyDownloads).performClick();
            AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            final HistoryActivity screen = AppHost.next(main, HistoryActivity.class);
            assertEquals(history, screen.history);
            AppHost.waitFor(() -> screen.historyList.findViewHolderForAdapterPosition(0) != null);
            if (history.equals("watch")) {
                assertEquals("Watch history", screen.historyTitle.getText().toString());
                assertEquals(2, screen.adapter.getItemCount());
                assertEquals("Second", rowText(screen.historyList, 0, R.id.txtTitle));
                // The subcategory text joins category and subcategory: Sad - Lonely.
                assertEquals("Sad - Lonely", rowText(screen.historyList, 0, R.id.txtSubCat));
            } else {
                assertEquals("Downloads", screen.historyTitle.getText().toString());
                assertEquals("Third", rowText(screen.historyList, 0, R.id.txtTitle));
            }
            // The tap target is the imdVideo thumbnail, not the whole row.
            screen.historyList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imdVideo).performClick();
            AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(history.equals("watch") ? "5002" : "5003",
                    shadowOf(screen).getNextStartedActivity().getStringExtra("video_url"));
        }

        // a video the server no longer has ends the wait
        store.saveVideoHistory(new VideoHistoryItem("5999", "Gone", "Love", "Hindi"));
        // 5999 is now the newest watch entry, so it appears in row 0.
        main.findViewById(R.id.lyWatchHistory).performClick();
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final HistoryActivity screen = AppHost.next(main, HistoryActivity.class);
        AppHost.waitFor(() -> screen.historyList.findViewHolderForAdapterPosition(0) != null);
        final View thumbnail = screen.historyList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imdVideo);
        thumbnail.performClick();
        AppHost.waitFor(() -> thumbnail.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        // No player may start for a video the server does not have.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        VideoMainActivity main = AppHost.main();
        main.findViewById(R.id.lyRateus).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with the app's package name as its id.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }
}
