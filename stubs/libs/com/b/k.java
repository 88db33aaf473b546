// Helper of the PRDownloader stand-in (see g_2): one download request. a(c_2) starts it on a
// thread of its own: an HTTP GET streamed into dirPath/fileName.part, renamed to dirPath/fileName
// when complete. Every listener is called on that thread.
package com.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class k {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int TIMEOUT_MILLIS = 20000;
    private static final int BUFFER_SIZE = 8192;
    /** Progress is reported at most once per this many bytes, and once more at the end. */
    private static final long PROGRESS_STEP = 8192;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private f_2 startListener;
    private e_2 progressListener;

    k(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public k a(f_2 listener) {
        startListener = listener;
        return this;
    }

    /** Takes the pause listener; the stand-in never pauses, so it is never called. */
    public k a(d_2 listener) {
        return this;
    }

    /** Takes the cancel listener; the stand-in never cancels, so it is never called. */
    public k a(b_2 listener) {
        return this;
    }

    public k a(e_2 listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download and answers its id. */
    public int a(final c_2 listener) {
        int id = NEXT_ID.getAndIncrement();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "download-" + id);
        worker.start();
        return id;
    }

    private void download(c_2 listener) {
        if (startListener != null) {
            startListener.a();
        }
        a_2 error;
        try {
            error = transfer();
        } catch (IOException | RuntimeException e) {
            error = new a_2("Download of " + url + " failed: " + e);
        }
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.a();
        } else {
            listener.a(error);
        }
    }

    /** Answers null when the file is complete, or the error the server gave. */
    private a_2 transfer() throws IOException {
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File partial = new File(dir, fileName + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            // A redirect still here is one the platform would not follow (e.g. http to https).
            if (status < 200 || status >= 300) {
                return new a_2("Download of " + url + " failed: HTTP " + status);
            }
            long total = connection.getContentLengthLong();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            boolean complete = false;
            try {
                copy(connection.getInputStream(), partial, total);
                if (target.exists() && !target.delete()) {
                    throw new IOException("cannot replace " + target);
                }
                if (!partial.renameTo(target)) {
                    throw new IOException("cannot rename " + partial + " to " + target);
                }
                complete = true;
            } finally {
                if (!complete) {
                    partial.delete();
                }
            }
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private void copy(InputStream body, File file, long total) throws IOException {
        try (InputStream in = body; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            long received = 0;
            long reported = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                received += count;
                if (received - reported >= PROGRESS_STEP) {
                    reportProgress(received, total);
                    reported = received;
                }
            }
            if (received != reported || received == 0) {
                reportProgress(received, total);
            }
        }
    }

    private void reportProgress(long received, long total) {
        if (progressListener != null) {
            progressListener.a(new j(received, total));
        }
    }
}
