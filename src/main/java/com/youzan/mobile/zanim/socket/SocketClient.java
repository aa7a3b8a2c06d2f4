/*
 * Keeps one TCP connection, writes raw bytes to it and streams incoming text lines to registered
 * LineParsers. connect opens the socket, reports status 1 and starts a StreamReader on a
 * single-thread executor. A failed connect, read or write closes what was opened and reports
 * status 2 to the ConnectionListener. The connected flag gates connect, send and close, and the
 * reader iterates this same parser list rather than a copy.
 */
package com.youzan.mobile.zanim.socket;

import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class SocketClient implements StreamReader.ErrorListener, Closeable {
    private static final String LOG_TAG = SocketClient.class.getSimpleName();
    private final ExecutorService executor;
    private ConnectionListener listener;
    private boolean connected;
    private final ArrayList<LineParser> parsers;
    private Socket rawSocket;
    private BufferedSink sink;
    private BufferedSource source;
    private StreamReader stream;

    public SocketClient() {
        this.executor = Executors.newSingleThreadExecutor();
        this.parsers = new ArrayList<>();
    }

    public void setListener(@NonNull ConnectionListener listener) {
        this.listener = listener;
    }

    public void addParser(@NonNull LineParser parser) {
        this.parsers.add(parser);
    }

    /**
     * Called from the reader's thread when a read fails or the remote side closes, unless close()
     * ran first.
     */
    @Override
    public void onError(@NonNull IOException e) {
        Log.e(LOG_TAG, "IOException", e);
        connected = false;
        IoUtils.closeQuietly(sink);
        IoUtils.closeQuietly(rawSocket);
        if (this.listener != null) {
            // error
            this.listener.onStatusChanged(2);
        }
    }

    /**
     * A call while already connected does nothing. Failures are caught and reported as status 2
     * rather than thrown.
     */
    public void connect(@NonNull String address, int port) throws IOException {
        if (connected) {
            return;
        }
        try {
            rawSocket = new Socket();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TrafficStats.tagSocket(rawSocket);
            }
            // Waits at most 5000 ms for the connection to be established.
            rawSocket.connect(new InetSocketAddress(address, port), 5000);
            sink = Okio.buffer(Okio.sink(rawSocket));
            source = Okio.buffer(Okio.source(rawSocket));
            connected = true;

            Log.d(LOG_TAG, "Connect Success");
            if (listener != null) {
                // connected
                listener.onStatusChanged(1);
            }

            // The reader starts only after the status callback returns, so parsers cannot see
            // lines before the listener has heard status 1.
            stream = new StreamReader(source, parsers, this);
            executor.submit(stream);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Connect Occured IOException", e);
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(source);
            if (listener != null) {
                listener.onStatusChanged(2);
            }
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Connect Occured SecurityException", e);
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(source);
            if (listener != null) {
                listener.onStatusChanged(2);
            }
        } finally {
            // Untags the socket after every attempt, whether it succeeded or failed.
            if (rawSocket != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    TrafficStats.untagSocket(rawSocket);
                }
            }
        }
    }

    /**
     * Ignored when not connected. A write failure disconnects, as a read failure does, and reports
     * status 2.
     */
    public void send(@NonNull byte[] data) {
        if (!connected) {
            return;
        }
        try {
            if (sink != null) {
                sink.write(data);
                sink.flush();
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException", e);
            connected = false;
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(rawSocket);
            if (listener != null) {
                listener.onStatusChanged(2);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void close() {
        if (connected) {
            connected = false;
            // The reader is stopped before the socket closes, so the read failure that closing
            // causes is not passed on to onError as status 2.
            stream.stop();
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(rawSocket);
        }
    }
}
