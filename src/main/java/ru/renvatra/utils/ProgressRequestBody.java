/*
 * Streams a file into an OkHttp request body in 2048-byte chunks and reports progress while it
 * writes. writeTo counts the bytes written against the file's length and posts each new whole
 * percentage. After the flush it posts finish; on an I/O failure it posts an error and rethrows.
 * All callbacks go through one main-looper Handler.
 */
package ru.renvatra.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * An image file as a request body that reports how much of it is sent, in percent. The callbacks
 * run on the main thread, since they update views.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File file;
    private final UploadCallbacks callbacks;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread OkHttp writes
     * on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks callbacks) {
        this.file = file;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // The same length serves as the 100% mark in writeTo.
        return file.length();
    }

    /**
     * Reports each new whole percentage once, then finish; a failed read or write reports an
     * error and is rethrown to OkHttp.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long uploaded = 0;
        int lastPercentage = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplying before dividing keeps small shares from truncating to 0. With total
                // 10000, a first read of 2048 gives 204800 / 10000 = 20. An empty file never
                // enters the loop, so it gets no progress update, only finish.
                int percentage = (int) (100 * uploaded / total);
                // Percentages only rise, from 0 to 100, so skipping repeats limits progress posts
                // to at most 101.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    postProgress(percentage);
                }
            }
            sink.flush();
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onError();
                }
            });
            // Rethrowing makes the call fail in OkHttp. Finish is not posted because it comes
            // after the try.
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Reached only after every byte was written and the sink was flushed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onFinish();
            }
        });
    }

    private void postProgress(final int percentage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onProgressUpdate(percentage);
            }
        });
    }
}
