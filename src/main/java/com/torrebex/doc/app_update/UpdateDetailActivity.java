/*
 * Update screen that starts DownloadService with the "url" extra and shows its progress by polling
 * the static DownloadState every 100 ms. A Timer task sends messages to a main-thread Handler,
 * which refreshes the bar and text and, once progress reaches 100, enables the install button.
 * Cancel closes the screen and raises DownloadState.cancelled for the service to see. The
 * "isforce" extra hides cancel, and the back key is ignored in either case.
 */
package com.torrebex.doc.app_update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView cancelButton;
    private TextView installButton;
    private TextView newVersionText;
    private TextView progressSignText;
    private TextView lineView;
    private TextView verticalLineView;

    private boolean forceUpdate;

    private ProgressPoller progressPoller;

    /**
     * An empty url starts no service, though the caller still starts the poller afterwards.
     */
    private void startDownload(String url) {
        if (!url.equals("")) {
            Intent service = new Intent(this, DownloadService.class);
            service.putExtra("url", url);
            startService(service);
        }
    }

    private void initFromIntent() {
        // Install stays disabled until the poller sees 100 and sends message 1.
        installButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        forceUpdate = intent.getBooleanExtra("isforce", false);

        newVersionText.setText("版本升级");

        DownloadState.downloadStarted = false;

        startDownload(url);

        // Polling runs until progress reaches 100 or the screen is destroyed.
        progressPoller = new ProgressPoller();
        progressPoller.start();

        // A forced update removes the only button that closes the screen, since back is ignored as
        // well.
        if (forceUpdate) {
            lineView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    private void findViews() {
        progressBar = findViewById(R.id.pb_download_progress);
        cancelButton = findViewById(R.id.tv_cancel);
        installButton = findViewById(R.id.tv_install);
        newVersionText = findViewById(R.id.tv_new_version);
        progressSignText = findViewById(R.id.tv_progress_sign);
        lineView = findViewById(R.id.tv_line);
        verticalLineView = findViewById(R.id.tv_vertical_line);
    }

    /**
     * Uses the file that the service recorded, so it does nothing until a download has succeeded;
     * it chooses the URI the same way DownloadService does: a content URI from N on and a file URI
     * before that.
     */
    private void installApk() {
        if (DownloadState.downloadedFile != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(BaseApplication.getAppContext(),
                        BaseApplication.getAppContext().getPackageName(),
                        DownloadState.downloadedFile);

                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                installIntent.setDataAndType(contentUri,
                        "application/vnd.android.package-archive");
            } else {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                installIntent.setDataAndType(Uri.fromFile(DownloadState.downloadedFile),
                        "application/vnd.android.package-archive");
            }
            BaseApplication.getAppContext().startActivity(installIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The service notices the flag at its next chunk read, then cancels the request and
            // the notification.
            case R.id.tv_cancel:
                this.finish();
                DownloadState.cancelled = true;
                break;
            case R.id.tv_install:
                installApk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_app_layout);

        findViews();
        initFromIntent();
        bindClickListeners();
    }

    /**
     * Stops the timer so its task no longer posts progress to this screen's handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps Activity's default back handling in onKeyUp
        // from running, so back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private Timer timer = new Timer();

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views; both cases read DownloadState.progress directly rather than msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressBar.setProgress(DownloadState.progress);
                    progressSignText.setText("正在下载：" + DownloadState.progress + "%");
                    break;
                case 1:
                    installButton.setEnabled(true);
                    installButton.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    progressSignText.setText("下载完成：" + DownloadState.progress + "%");
                    // The vertical divider between the buttons shows only while cancel is still
                    // visible, which is never the case for a forced update.
                    if (cancelButton.getVisibility() == View.VISIBLE && installButton.getVisibility() == View.VISIBLE) {
                        verticalLineView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * The thread only schedules the timer and then ends; the task itself runs on the Timer's own
     * thread, first at once and then every 100 ms.
     */
    private class ProgressPoller extends Thread {
        @Override
        public void run() {
            super.run();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();

                    message.what = 0;
                    message.obj = DownloadState.progress;
                    handler.sendMessage(message);
                    // The progress message is sent first, so the bar reaches 100 before message 1
                    // switches the text to the completion label; cancelling the timer ends
                    // polling.
                    if (DownloadState.progress == 100) {
                        timer.cancel();
                        handler.sendEmptyMessage(1);
                    }
                }
            }, 0, 100);
        }
    }
}
