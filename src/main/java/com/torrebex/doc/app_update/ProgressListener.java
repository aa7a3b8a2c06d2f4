/*
 * Receives the bytes read so far, the total length, and whether the stream has ended.
 */
package com.torrebex.doc.app_update;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
