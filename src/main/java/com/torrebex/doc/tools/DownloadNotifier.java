/*
 * Drives one ongoing download notification through a single shared builder. show posts an
 * indeterminate bar, updateProgress redraws it as a percentage, and cancel removes it. Every call
 * must pass the same id so that the system replaces one notification instead of adding new ones.
 */
package com.torrebex.doc.tools;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Progress notification of the app update download (DownloadService).
 */
public class DownloadNotifier {
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;

    public DownloadNotifier(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    public void show(int id) {
        builder.setProgress(100, 0, true).setContentText("");
        manager.notify(id, builder.build());
    }

    public void updateProgress(int id, int progress) {
        // Progress is a share of the fixed maximum 100, so 42 shows a bar 42% full with the text
        // "42%".
        builder.setProgress(100, progress, false).setContentText(progress + "%");
        manager.notify(id, builder.build());
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
