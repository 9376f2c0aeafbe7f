/*
 * Checks that ProgressRequestBody copies a file to an Okio sink and reports progress, then finish
 * or error, through UploadCallbacks. Each callback is recorded as a string in events. The main
 * looper is idled before events is read, so callbacks posted to it have run by then.
 */
package ru.renvatra.utils;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Sink;
import okio.Timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressRequestBodyTest {

    /**
     * Callbacks are recorded in the order they arrive: percentages as numbers, then "finish" or
     * "error".
     */
    private final List<String> events = new ArrayList<>();

    private final ProgressRequestBody.UploadCallbacks callbacks = new ProgressRequestBody.UploadCallbacks() {
        @Override
        public void onProgressUpdate(int percentage) {
            events.add(String.valueOf(percentage));
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };

    /**
     * Writes a zero-filled temporary file of the given size, deleted when the JVM exits.
     */
    private File fileOf(int size) throws IOException {
        File file = File.createTempFile("upload", ".jpg");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void reportsRisingPercentagesThenFinish() throws IOException {
        File file = fileOf(10_000);
        ProgressRequestBody body = new ProgressRequestBody(file, callbacks);
        Buffer sink = new Buffer();

        body.writeTo(sink);
        shadowOf(Looper.getMainLooper()).idle();

        // The percentages are truncated, not rounded: 2048/10000 gives 20.48, so 20; 6144 gives
        // 61.44, so 61; 8192 gives 81.92, so 81; the last step reaches 10000, so 100.
        assertEquals(10_000, sink.size());
        assertEquals(10_000, body.contentLength());
        // 2048-byte steps of 10000 bytes.
        assertEquals("[20, 40, 61, 81, 100, finish]", events.toString());
    }

    @Test
    public void failedWriteReportsErrorAndThrows() throws IOException {
        ProgressRequestBody body = new ProgressRequestBody(fileOf(10_000), callbacks);
        // Every write fails. Okio.buffer holds bytes first, so the failure comes out when buffered
        // bytes are pushed to this sink.
        BufferedSink brokenSink = Okio.buffer(new Sink() {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                throw new IOException("connection reset");
            }

            @Override
            public void flush() {
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }

            @Override
            public void close() {
            }
        });

        // writeTo must rethrow the IOException rather than swallow it after reporting the error.
        try {
            body.writeTo(brokenSink);
            fail("the write error must reach OkHttp");
        } catch (IOException expected) {
            // rethrown
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Some percentages may come before the error, but the error is the last event and finish
        // never comes.
        assertEquals("error", events.get(events.size() - 1));
        assertTrue(!events.contains("finish"));
    }
}
