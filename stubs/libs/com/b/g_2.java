// Stand-in for PRDownloader's entry point, which no registry serves: a small working downloader.
// g_2.a(url, dir, file).a() makes a request; its a(c_2) starts the download on a thread of its own
// (see k).
package com.b;

import android.content.Context;

public class g_2 {
    private g_2() {
    }

    /** Initialises the library: the stand-in keeps no state, so there is nothing to set up. */
    public static void a(Context context, h configuration) {
    }

    /** Makes a request builder for a download of url into dirPath/fileName. */
    public static i a(String url, String dirPath, String fileName) {
        return new i(url, dirPath, fileName);
    }

    /**
     * Resumes a paused download. The stand-in never pauses one, so this does nothing for any id,
     * running, finished or unknown.
     */
    public static void a(int downloadId) {
    }
}
