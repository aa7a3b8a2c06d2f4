/*
 * Reads UTF-8 lines from a source until it ends or fails, handing each line to every parser in
 * list order. End of stream or an IOException is reported to the ErrorListener and ends the loop.
 * stop() marks the reader so that the failure caused by closing the source is not reported.
 */
package com.youzan.mobile.zanim.socket;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import okio.BufferedSource;

public final class StreamReader implements Runnable {
    private final BufferedSource source;
    private boolean running;
    private StreamReader.ErrorListener errorListener;
    private final List<LineParser> parsers;

    @SuppressWarnings("unchecked")
    public StreamReader(@NonNull BufferedSource source, @NonNull List<? extends LineParser> parsers, @Nullable StreamReader.ErrorListener errorListener) {
        this.source = source;
        // The list is only iterated here, never added to.
        this.parsers = (List<LineParser>) parsers;
        this.errorListener = errorListener;
    }

    private void notifyError(IOException e) {
        // stop() sets this flag, so a close requested locally ends the loop without a report.
        if (this.running) {
            return;
        }

        Log.e(TAG, "Stream Closed", e);
        if (this.errorListener != null) {
            this.errorListener.onError(e);
        }
    }

    private static final String TAG = StreamReader.class.getSimpleName();

    public void stop() {
        this.running = true;
        IoUtils.closeQuietly(this.source);
    }

    @Override
    public void run() {
        boolean hasNext = true;
        while (hasNext) {
            try {
                String read = this.source.readUtf8Line();
                Log.d(TAG, "read = " + read);
                // A null line means the stream reached its end, which is reported as a closed
                // remote socket.
                if (read == null) {
                    notifyError(new IOException("Remote Socket Closed"));
                    hasNext = false;
                } else {
                    for (final LineParser parser : parsers) {
                        parser.onLine(read);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                notifyError(e);
                hasNext = false;
            }
        }

        IoUtils.closeQuietly(source);
    }

    public interface ErrorListener {
        void onError(IOException e);
    }
}
