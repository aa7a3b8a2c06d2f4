/*
 * Downloads a file on an IntentService worker thread, shows its progress in notification 100, and
 * on success opens the system package installer on it. The link arrives as the "url" extra. A
 * network interceptor swaps each response body for a ProgressResponseBody, and reading that body
 * while saving drives the progress callback. Progress, completion and cancellation pass through
 * the static DownloadState fields, which UpdateDetailActivity polls and sets.
 */
package com.torrebex.doc.app_update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.network.ApiService;
import com.torrebex.doc.tools.DownloadNotifier;
import com.torrebex.doc.tools.FileUtils;
import com.torrebex.doc.tools.Logger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class DownloadService extends IntentService {
    private ApiService apiService;

    /**
     * Kept so the progress callback can cancel the running request; it is set before execute(), so
     * it is present by the first read.
     */
    private Call<ResponseBody> downloadCall;
    /**
     * Last percent pushed to the notification, used to throttle updates to 5-point steps; it is
     * reset for each intent.
     */
    private int lastPercent = 0;
    private DownloadNotifier notifier;

    /**
     * Reached from the progress callback once the screen has set DownloadState.cancelled; it also
     * removes the notification.
     */
    private void cancelDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
            notifier.cancel(100);
        }
    }

    private void setDownloadCall(Call<ResponseBody> c) {
        this.downloadCall = c;
    }

    public DownloadService() {
        super("DownloadService");
    }

    public DownloadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        notifier = new DownloadNotifier(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the IntentService worker thread, so the blocking execute() below does not stall the
     * UI, and intents are handled one after another.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String fileLink = intent.getStringExtra("url");
        Logger.print(intent.getStringExtra("url"));
        notifier.show(100);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            notifier.updateProgress(100, 0);
        }
        // Shared state is reset before the request so a screen polling DownloadState does not see
        // the previous run's values.
        lastPercent = 0;
        DownloadState.progress = 0;
        DownloadState.downloading = true;
        DownloadState.cancelled = false;

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), new ProgressListener() {
                                    @Override
                                    public void onProgress(long progress, long total, boolean done) {
                                        // Cumulative bytes over content length, e.g. 2,500,000 of
                                        // 10,000,000 gives 25; an unknown length of -1 gives zero
                                        // or less, which matches neither branch below.
                                        int percent = (int) (1.0f * progress / total * 100);

                                        DownloadState.downloading = true;

                                        // The cancel flag is checked on every chunk read, so
                                        // cancelling takes effect at the next read after the
                                        // screen raises it.
                                        if (DownloadState.cancelled) {
                                            cancelDownload();
                                        }

                                        // Updates only after a rise of at least 5 points and while
                                        // below 95, e.g. with lastPercent 20 a value of 24 is
                                        // skipped and 25 is shown; values 95 to 99 are never
                                        // shown.
                                        if (percent - lastPercent >= 5 && percent < 95) {
                                            lastPercent = percent;
                                            notifier.updateProgress(100, percent);
                                            DownloadState.progress = percent;
                                        } else if (percent == 100) {
                                            notifier.updateProgress(100, percent);
                                            notifier.cancel(100);
                                            DownloadState.progress = percent;
                                            DownloadState.downloading = false;
                                        }
                                    }
                                })).build();
                    }
                }).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api-server.example")
                .client(httpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);

        Call<ResponseBody> c = apiService.getByUrl(fileLink);

        setDownloadCall(c);

        try {
            // Blocking call; reading the returned stream in saveStream is what triggers the
            // progress callback above.
            Response<ResponseBody> rb = c.execute();

            if (rb.body() != null) {
                InputStream is = rb.body().byteStream();
                // The file name is the text after the last slash, e.g. a link ending in /app-2.apk
                // gives app-2.apk; a link with no slash is used whole.
                int lastSlashIndex = fileLink.lastIndexOf("/");
                final String fileName = fileLink.substring(lastSlashIndex + 1);
                Boolean result = FileUtils.saveStream(is, fileName, BaseApplication.getAppContext());

                if (result) {
                    Logger.print("download success!");
                    // The path is joined by plain concatenation, so any separator must already end
                    // rootDir; the file is stored for the screen's install button.
                    File downloadedFile = new File(BaseApplication.rootDir + fileName);
                    DownloadState.downloadedFile = downloadedFile;
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(BaseApplication.getAppContext(),
                                BaseApplication.getAppContext().getPackageName(),
                                downloadedFile);

                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        installIntent.setDataAndType(contentUri,
                                "application/vnd.android.package-archive");
                    } else {
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        installIntent.setDataAndType(Uri.fromFile(downloadedFile),
                                "application/vnd.android.package-archive");

                    }
                    BaseApplication.getAppContext().startActivity(installIntent);
                } else {
                    // A failed save clears the downloading flag and removes the notification, and
                    // no installer is opened.
                    DownloadState.downloading = false;
                    notifier.cancel(100);
                }
            }
        } catch (IOException e) {
            // An I/O error gets the same cleanup, so DownloadState no longer reports an active
            // download.
            e.printStackTrace();
            DownloadState.downloading = false;
            notifier.cancel(100);
        }
    }
}
