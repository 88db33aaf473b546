// Helper of the PRDownloader stand-in (see PRDownloader): one download request. start(listener)
// starts it on a thread of its own: an HTTP GET streamed into dirPath/fileName.part, renamed to
// dirPath/fileName when complete. Every listener is called on that thread.
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int TIMEOUT_MILLIS = 20000;
    private static final int BUFFER_SIZE = 8192;
    /** Progress is reported at most once per this many bytes, and once more at the end. */
    private static final long PROGRESS_STEP = 8192;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** Takes the pause listener; the stand-in never pauses, so it is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Takes the cancel listener; the stand-in never cancels, so it is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download and answers its id. */
    public int start(final OnDownloadListener listener) {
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

    private void download(OnDownloadListener listener) {
        if (startListener != null) {
            startListener.onStartOrResume();
        }
        Error error;
        try {
            error = transfer();
        } catch (IOException | RuntimeException e) {
            error = new Error("Download of " + url + " failed: " + e);
        }
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onDownloadComplete();
        } else {
            listener.onError(error);
        }
    }

    /** Answers null when the file is complete, or the error the server gave. */
    private Error transfer() throws IOException {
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
                return new Error("Download of " + url + " failed: HTTP " + status);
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
            progressListener.onProgress(new Progress(received, total));
        }
    }
}
