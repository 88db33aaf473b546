/*
 * Tests the player's download and share flow against the server. A download shows progress and
 * writes a 262144-byte 5012.mp4 to ApiConstants.videoStoragePath. It also records the video in the
 * downloads table, leaves one finished notification and adds the file to the media store, after
 * which the share buttons send it. A share pressed before any download first fetches the file,
 * then starts the share intent for the target package. Static ad settings on VideoMainActivity and
 * SplashActivity are changed inside the tests to steer whether an ad comes before the download.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import zalnelio.api.ApiConstants;
import zalnelio.db.VideoDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    static void waitForStart(final VideoPlayerActivity player) {
        // peekNextStartedActivity leaves the intent in place, so the caller can still take it
        // afterwards with getNextStartedActivity.
        AppHost.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
    }

    @Test
    public void downloadsTheVideoWithProgressAndSharesTheFile() throws Exception {
        final VideoPlayerActivity player = PlayerTest.player("5012").get();
        VideoMainActivity.adRatio = 101; // no ad before the download
        player.downloadIcon.performClick();
        // The progress layout must show at once on the click, before the download has finished.
        assertEquals(View.VISIBLE, player.progressLayout.getVisibility());
        AppHost.waitFor(() -> player.doneIcon.getVisibility() == View.VISIBLE);

        File file = new File(ApiConstants.videoStoragePath + "5012.mp4");
        // The finished file must hold the full 262144 bytes the server serves for 5012.
        assertEquals(262144, file.length());
        assertEquals(View.GONE, player.progressLayout.getVisibility());
        assertEquals(View.GONE, player.downloadIcon.getVisibility());
        // The text ends at 100%, so the last progress update covered the whole file.
        assertEquals("100%", player.progressText.getText().toString());
        assertEquals("5012", new VideoDbHelper(player).getVideoDownloads().get(0).strId);
        NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(5013);
        assertEquals(player.title + " Downloaded", done.extras.getString(Notification.EXTRA_TITLE));
        // Only one notification remains once the download is done.
        assertEquals(1, shadowOf(notifications).size());
        final ShadowContentResolver media = shadowOf(player.getContentResolver());
        // The media store insert may land after the done icon shows, so the test waits for it. The
        // insert must go to the external video table with its DATA column set to the downloaded
        // file's path.
        AppHost.waitFor(() -> !media.getInsertStatements().isEmpty());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getInsertStatements().get(0).getUri());
        assertEquals(file.getPath(), media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));

        player.whatsappLayout.performClick();
        // The share is an ACTION_SEND aimed at the com.whatsapp package, and its stream is a
        // content Uri ending in the file name, not a file Uri.
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("5012.mp4"));

        player.linkLayout.performClick();
        // The link share is wrapped in a chooser. The inner intent's text must end with id=
        // followed by the app's package name.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + player.getPackageName()));

        // with ads off the download starts without one
        final VideoPlayerActivity adsOff = PlayerTest.player("5014").get();
        SplashActivity.showAds = false;
        adsOff.downloadIcon.performClick();
        AppHost.waitFor(() -> adsOff.doneIcon.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aShareWithoutTheFileDownloadsItFirst() throws Exception {
        final VideoPlayerActivity player = PlayerTest.player("5013").get();
        // As in the first test, 101 keeps the ad out of the download that this share triggers.
        VideoMainActivity.adRatio = 101;
        player.facebookLayout.performClick();
        // The share can only start after its download, so the test waits for the started activity
        // rather than checking at once.
        waitForStart(player);
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        // The file exists by the time the share intent starts, so the share waited for the
        // download to complete.
        assertTrue(new File(ApiConstants.videoStoragePath + "5013.mp4").exists());

        // an ad roll that hits and an IronSource roll that misses download and share too
        final VideoPlayerActivity other = PlayerTest.player("5015").get();
        VideoMainActivity.adRatio = 1;
        VideoMainActivity.ironSourceRatio = 101;
        other.messengerLayout.performClick();
        waitForStart(other);
        // The messenger button must target the com.facebook.orca package.
        assertEquals("com.facebook.orca", shadowOf(other).getNextStartedActivity().getPackage());
    }
}
