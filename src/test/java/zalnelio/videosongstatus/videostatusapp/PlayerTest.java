/*
 * Checks VideoPlayerActivity as a list tap opens it; player(url) builds it from the server's
 * details of one video. One test checks the shown title, subcategory, view count and likes, plus
 * the related list from getvideosuggest. Tapping the first related row must open a new player and
 * finish this one. The other test plays the video through the platform VideoView inside the
 * player's frame and checks watch history, the server's view count, and the full screen toggle
 * together with its back press.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import zalnelio.adapter.SimilarVideosAdapter;
import zalnelio.db.VideoDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** The player as a list tap opens it: the video's fields as extras. */
    static ActivityController<VideoPlayerActivity> player(String url) throws Exception {
        // The main screen is set up first. Returning the controller lets a caller drive a
        // configuration change on the same activity.
        AppHost.main();
        JSONObject video = AppHost.video(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("video_url", video.getString("url"))
                .putExtra("video_title", video.getString("title"))
                .putExtra("video_cat", video.getString("category"))
                .putExtra("video_subcat", video.getString("subcategory"))
                .putExtra("video_like", video.getString("likes"))
                .putExtra("video_view", video.getString("view"));
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    @Test
    public void showsTheVideosDetailsAndRelatedVideosAndOpensARelatedOne() throws Exception {
        final VideoPlayerActivity player = player("5007").get();
        JSONObject video = AppHost.video("5007");
        assertEquals(video.getString("title"), player.titleText.getText().toString());
        // The subcategory text joins category and subcategory with " - " (Romantic - Couple for
        // 5007). Views are shown shortened with a suffix (2.1M views), while likes are shown as
        // the server's string.
        assertEquals("Romantic - Couple", player.subCatText.getText().toString());
        assertEquals("2.1M views", player.viewsText.getText().toString());
        assertEquals(video.getString("likes"), player.likeCountText.getText().toString());

        // The expected suggestions come straight from the server for url 5007 and subcategory
        // Couple.
        JSONArray related = new JSONObject(AppHost.post("getvideosuggest",
                "title=x&url=5007&subcategory=Couple")).getJSONArray("data");
        // The test waits for a bound first row, not just an adapter, because that holder's views
        // are read next.
        AppHost.waitFor(() -> player.relatedList.findViewHolderForAdapterPosition(0) != null);
        assertEquals(related.length(), player.relatedAdapter.getItemCount());
        SimilarVideosAdapter.SimilarVideoHolder first =
                (SimilarVideosAdapter.SimilarVideoHolder) player.relatedList.findViewHolderForAdapterPosition(0);
        assertEquals(related.getJSONObject(0).getString("title"), first.titleView.getText().toString());

        first.thumbnail.performClick();
        AppHost.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertEquals(related.getJSONObject(0).getString("url"),
                shadowOf(player).getNextStartedActivity().getStringExtra("video_url"));
        // Opening a related video starts a new player and also finishes the current one.
        assertTrue(player.isFinishing());
    }

    @Test
    public void playsTheVideoSavesHistoryCountsAViewAndTogglesFullScreen() throws Exception {
        ActivityController<VideoPlayerActivity> controller = player("5030");
        VideoPlayerActivity player = controller.get();
        // The view count is read before playback, so the later wait can look for exactly one more.
        final int views = AppHost.count("5030", "view");
        // Tapping the thumbnail frame hides it (INVISIBLE, so it keeps its space) and puts 5030 at
        // the top of watch history.
        player.thumbFrame.performClick();
        assertEquals(View.INVISIBLE, player.thumbFrame.getVisibility());
        assertEquals("5030", new VideoDbHelper(player).getVideoHistory().get(0).strId);
        // The player's videoView is a frame whose child 0 is the platform VideoView; its shadow
        // exposes the URI and the listeners.
        ShadowVideoView video = shadowOf((android.widget.VideoView) ((ViewGroup) player.videoView).getChildAt(0));
        assertEquals(VideoMainActivity.videoUrlPath + "5030.mp4", video.getVideoURIString());

        // The listeners are fired by hand with a null MediaPlayer. The wrapping listeners ignore
        // that argument, so null does no harm.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        AppHost.waitFor(() -> AppHost.count("5030", "view") == views + 1);
        video.getOnCompletionListener().onCompletion(null);
        // Completion brings the thumbnail frame back.
        assertEquals(View.VISIBLE, player.thumbFrame.getVisibility());

        ((ViewGroup) player.videoView).getChildAt(1).performClick();
        // Child 1 of the frame is the "Full screen" button, and its click requests landscape
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // player is taken again from the controller, because a configuration change can produce a
        // new activity instance.
        player = controller.configurationChange(landscape).get();
        // In full screen, back returns to portrait instead of finishing the player.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
    }
}
