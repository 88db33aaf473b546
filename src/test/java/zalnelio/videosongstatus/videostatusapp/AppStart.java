/*
 * Launches the app from the splash screen into the main screen under Robolectric with native
 * graphics, then waits until the category list has an adapter and the video list has items. It
 * then prints every non-empty visible text on the screen and saves a PNG screenshot to
 * target/main-screen.png. The main screen is built from the intent the splash started, so the
 * splash's own work runs first. collectTexts walks the decor view tree depth first to gather the
 * texts.
 */
package zalnelio.videosongstatus.videostatusapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app from its launcher, against the API server stand-in that the
 * settings name (java stubs/server/ApiServer.java). Not part of the test run:
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.installProviders();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash started is taken from its shadow, so the main screen opens as the
        // splash launched it.
        VideoMainActivity main = Robolectric.buildActivity(VideoMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        final RecyclerView categories = main.findViewById(R.id.recycleCategory);
        final RecyclerView videos = main.findViewById(R.id.recycleVideo);
        AppHost.waitFor(() -> categories.getAdapter() != null && videos.getAdapter().getItemCount() > 0);
        Thread.sleep(500);
        AppHost.waitFor(() -> true);

        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Main screen shows:" + texts);
        // The bitmap takes the decor view's laid-out size. createBitmap throws on a zero width or
        // height, so setup() must already have laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so texts inside a
        // hidden or gone container are never reported.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. Each remaining text goes on its own indented line under the
        // "Main screen shows:" heading.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
