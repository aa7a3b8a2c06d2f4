/*
 * Static progress, downloading, cancel and file fields shared between the download service and the
 * update screen.
 */
package com.torrebex.doc.app_update;

import java.io.File;

public class DownloadState {
    public static int progress = -1;

    public static boolean downloading = false;

    public static boolean downloadStarted = false;

    public static boolean cancelled = false;

    public static File downloadedFile;
}
