/*
 * Runs under Robolectric against the application context. formatCount must give identical text in
 * each of its three copies. VideoDbHelper's status, download and watch tables must each keep one
 * entry per id, with the orderings the assertions check. The request tasks must pass a string to
 * their callback only for a usable reply and null otherwise. The request test uses the stub server
 * from AppHost and drives the main looper until all six callbacks have arrived.
 */
package zalnelio.db;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalnelio.adapter.VideoListAdapter;
import zalnelio.adapter.VideoListAdapter2;
import zalnelio.model.VideoHistoryItem;
import zalnelio.model.VideoStatusItem;
import zalnelio.net.GetRequestTask;
import zalnelio.net.PostRequestTask;
import zalnelio.videosongstatus.videostatusapp.AppHost;
import zalnelio.videosongstatus.videostatusapp.VideoPlayerActivity;

import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on: count formatting, the local tables, and what replies reach a screen as. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatCountKeepsItsBandsAndOneTruncatedDecimalInEveryCopy() {
        // Expected cases: 9999 stays plain; 10000 becomes "10K"; 15300 truncates to "15K", not
        // "15.3K"; 999999 stays "999K" instead of rounding up to a million; 1234567 keeps one
        // truncated decimal as "1.2M"; -15300 keeps its sign as "-15K".
        long[] values = {9999, 10000, 15300, 999999, 1234567, -15300};
        String[] expected = {"9999", "10K", "15K", "999K", "1.2M", "-15K"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(expected[i], VideoListAdapter.formatCount(values[i]));
            assertEquals(expected[i], VideoListAdapter2.formatCount(values[i]));
            // VideoListAdapter, VideoListAdapter2 and VideoPlayerActivity each hold their own
            // formatCount, so a change to one must be made in all three.
            assertEquals(expected[i], VideoPlayerActivity.formatCount(values[i]));
        }
    }

    @Test
    public void videoStatusUpdatesItsRowAndListsKeepTheirOrder() {
        VideoDbHelper store = new VideoDbHelper(RuntimeEnvironment.getApplication());
        // An id never saved reads as 0 likes.
        assertEquals(0, store.getVideoLike("5001"));
        store.saveVideoStatus(new VideoStatusItem("5001", "A", "Love", "Hindi", "3", "10", 1));
        // A second save for "5001" with flag 0 overwrites the first. The like reads 0 again, and
        // queryVideoStatus at 427 finds a single row.
        store.saveVideoStatus(new VideoStatusItem("5001", "A", "Love", "Hindi", "3", "10", 0));
        store.saveVideoStatus(new VideoStatusItem("5002", "B", "Sad", "Lonely", "3", "10", 1));
        assertEquals(0, store.getVideoLike("5001"));
        assertEquals(1, store.getVideoLike("5002"));
        assertEquals(1, store.queryVideoStatus(5001).getCount());

        store.saveVideoDownload(new VideoHistoryItem("5001", "A", "Love", "Hindi"));
        store.saveVideoDownload(new VideoHistoryItem("5002", "B", "Sad", "Lonely"));
        // Downloading 5001 again keeps its first position, giving "5001 5002".
        store.saveVideoDownload(new VideoHistoryItem("5001", "A", "Love", "Hindi"));
        assertEquals("5001 5002", ids(store.getVideoDownloads()));

        store.saveVideoHistory(new VideoHistoryItem("5001", "A", "Love", "Hindi"));
        store.saveVideoHistory(new VideoHistoryItem("5002", "B", "Sad", "Lonely"));
        // Watching 5001 again moves it after 5002, giving "5002 5001".
        store.saveVideoHistory(new VideoHistoryItem("5001", "A", "Love", "Hindi"));
        assertEquals("5002 5001", ids(store.getVideoHistory()));
    }

    /**
     * Joins each item's strId with single spaces, so a whole list compares as one string.
     */
    static String ids(ArrayList<VideoHistoryItem> items) {
        StringBuilder sb = new StringBuilder();
        for (VideoHistoryItem item : items) sb.append(sb.length() == 0 ? "" : " ").append(item.strId);
        return sb.toString();
    }

    @Test
    public void requestsHandFailedRepliesToTheCallbackAsNull() throws Exception {
        String server = AppHost.server();
        final List<String> got = new ArrayList<>();
        // got::add is the callback. The tasks run in the background and deliver through the main
        // looper, which waitFor at 456 keeps running.
        new GetRequestTask(server + "api/getcategories", got::add).execute();
        new GetRequestTask(server + "api/nosuchendpoint", got::add).execute();      // HTTP 404
        new GetRequestTask(server + "images/5001", got::add).execute();             // not JSON
        new PostRequestTask(server + "api/getvideodetail", "url=99", got::add).execute();  // "error": true
        new PostRequestTask(server + "api/getvideo", "page=3", got::add).execute();
        new PostRequestTask(server + "api/nosuchendpoint", "page=1", got::add).execute();
        AppHost.waitFor(() -> got.size() == 6);
        StringBuilder delivered = new StringBuilder();
        for (String reply : got) delivered.append(reply == null ? '-' : '+');
        // '+' marks a delivered string and '-' a null. Only the categories GET and the page 3 POST
        // get through. The 404, the non-JSON body, the "error": true reply and the unknown POST
        // path all arrive as null.
        assertEquals("+---+-", delivered.toString());
    }
}
