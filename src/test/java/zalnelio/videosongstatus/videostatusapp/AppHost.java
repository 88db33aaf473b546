package zalnelio.videosongstatus.videostatusapp;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does around the app in the tests: the manifest's providers, the API server
 * stand-in (stubs/server, one process for the whole run on a free port), the start from
 * SplashActivity, and waiting for the background requests to come back.
 */
public final class AppHost {
    private AppHost() {}

    /** Starts stubs/server once per test JVM; the System property outlives Robolectric's class loaders. */
    public static synchronized String server() throws Exception {
        String url = System.getProperty("apiserver.url");
        if (url != null) return url;
        final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ApiServer.java", "0").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening on ")) throw new IllegalStateException("server: " + line);
        Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        url = line.substring("listening on ".length());
        System.setProperty("apiserver.url", url);
        return url;
    }

    /**
     * Android creates the manifest's content providers (Picasso's, the FileProvider) before any
     * activity; Robolectric 4.18 does not, so this does.
     */
    public static void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the app from its launcher, then points the stored URLs at the test's server. */
    public static Intent launch() throws Exception {
        installProviders();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String url = server();
        prefs().edit().putString("main_url", url + "api/").putString("vurl_path", url + "videos/")
                .putString("imgurl_path", url + "images/").commit();
        return shadowOf(splash).getNextStartedActivity();
    }

    public static VideoMainActivity main() throws Exception {
        Intent intent = launch();
        VideoMainActivity main = Robolectric.buildActivity(VideoMainActivity.class, intent).setup().get();
        return main;
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that the given one started, asserted to be of that type and started for real. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the action while the app's requests fail (a path the server doesn't know), until done holds. */
    public static void failing(Runnable action, BooleanSupplier done) {
        String url = VideoMainActivity.mainUrl;
        VideoMainActivity.mainUrl = url + "missing/";
        try {
            action.run();
            waitFor(done);
        } finally {
            VideoMainActivity.mainUrl = url;
        }
    }

    /** Picks an option of a list's sort popup. */
    public static void sort(View sortLayout, int option) {
        sortLayout.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    /** One video as the server has it now. */
    public static JSONObject video(String url) throws Exception {
        return new JSONObject(post("getvideodetail", "url=" + url)).getJSONArray("data").getJSONObject(0);
    }

    /** A count of one video ("likes" or "view") as the server has it now. */
    public static int count(String url, String field) {
        try {
            return Integer.parseInt(video(url).getString(field));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String get(String endpoint) throws Exception {
        return post(endpoint, null);
    }

    public static String post(String endpoint, String body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(server() + "api/" + endpoint).openConnection();
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            for (String l; (l = in.readLine()) != null; ) sb.append(l);
            return sb.toString();
        }
    }
}
