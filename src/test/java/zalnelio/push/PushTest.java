/*
 * The messaging service must log a new token under the tag NEW_TOKEN, and the job service must
 * return false from both onStartJob and onStopJob.
 */
package zalnelio.push;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void theMessagingServiceTakesANewTokenAndTheJobFinishesAtOnce() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        // For an Android JobService, false from onStartJob reports that no work is still running,
        // so the job counts as finished.
        assertFalse(job.onStartJob(null));
        assertFalse(job.onStopJob(null));
    }
}
