/*
 * Shows a statistics web page for one order inside a WebView, with a title bar, a back button, an
 * animated progress bar and a loading dialog. onCreate reads the order id from the launching
 * Intent, looks up the views, and then builds the page URL from that id and the stored token. The
 * WebView callbacks feed load progress into the bar, replace the title with the page title, and
 * pass the page's first pre block to the JavaScript bridge. The back key steps back through
 * WebView history before it closes the screen.
 */
package com.torrebex.doc.kyj_mine.count;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.tools.ConfigPrefs;

public class LookCountDetailActivity extends BaseActivity {

	private TextView tv_top_title;
	private ImageView iv_top_back;

	private WebView wv;

	private String url;
	private String orderId;

	private ProgressBar progress_bar;
	private CountDownTimer timer;
	private Dialog dialog;

    /**
     * Nothing posts to this handler. animateProgress calls handleMessage directly, so the bar is
     * set at once on the timer's thread.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 >= 100) {
                progress_bar.setProgress(msg.arg1);
            } else {
                progress_bar.setProgress(msg.arg1);
            }
        }
    };

	/**
	 * Any running animation is cancelled first, so only one timer changes the bar. The step makes
	 * the climb from the current value take about ten 20 ms ticks. For example, from 30 to 80 the
	 * step is 50/10+1 = 6.
	 */
	private void animateProgress(final int progress) {
        if (timer != null) {
            timer.cancel();
        }
        // A single Message is reused for every tick, with only arg1 changed each time.
        final android.os.Message message = new Message();
        final int startProgress = progress_bar.getProgress();
        // Integer division keeps the step small when the gap is small. If progress falls, for
        // example from 80 to 30, the step is -50/10+1 = -4, and the first tick jumps straight to
        // 30.
        final int step = ((progress - startProgress) / 10) + 1;
        timer = new CountDownTimer(200, 20) {
            int currentProgress = startProgress;

            @Override
            public void onTick(long millisUntilFinished) {
                // The check against the target comes before the increment, so an overshoot is
                // clamped back to progress on the next tick.
                if (currentProgress > progress) {
                    message.arg1 = progress;
                    progressHandler.handleMessage(message);
                    timer.cancel();
                } else if (currentProgress >= 100) {
                    message.arg1 = 100;
                    progressHandler.handleMessage(message);
                    timer.cancel();
                } else {
                    currentProgress += step;
                    message.arg1 = currentProgress;
                    progressHandler.handleMessage(message);
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

	/**
	 * Leaves orderId null if the extra is missing. That null is then concatenated into the URL.
	 */
	private void readOrderId() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("order_id");
	}

	private void initViews() {

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // The dialog is created here, so showLoading works only after initViews has run.
        dialog = new Dialog(this, R.style.LoadingDialogStyle);
        dialog.setContentView(R.layout.loading_dialog_layout);

        wv = (WebView) findViewById(R.id.wb);

        tv_top_title.setText("统计");

        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
	}

	private void setupWebView() {

        // The token falls back to an empty string when nothing is stored under token_id.
        url = "http://admin.clinic.example/client/b/Boos/" + orderId + "?token=" + ConfigPrefs.getString("token_id","");
        wv.loadUrl(url);
        wv.addJavascriptInterface(new BaseActivity.JsBridge(), "java_obj");

        WebSettings webSetting = wv.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE );
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.supportMultipleWindows();
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        wv.isShown();

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress_bar.setVisibility(View.GONE);
                // Runs script in the loaded page that hands the innerHTML of its first pre element
                // to the bridge's getSource method.
                view.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('pre')[0].innerHTML);");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the field in step with the page that is actually loading, including
                // redirects and clicked links.
                LookCountDetailActivity.this.url = url;
                progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the statistics site stays in this page, which carries the java_obj bridge;
                // links to other sites open in the browser.
                if (!"admin.clinic.example".equalsIgnoreCase(Uri.parse(url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Loading the URL and returning true keeps the link inside this same WebView.
                wv.loadUrl(url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress report restarts the bar animation toward the new value.
                animateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the fixed title set in initViews.
                tv_top_title.setText(title);
            }

        });
    }


	private void closePage() {
		finish();
	}

	@Override
	public void showLoading(boolean isShow) {
		if(isShow) {
			dialog.show();
		} else {
			dialog.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roam_login_layout);

		// The order id must be read before setupWebView, because the URL is built from it.
		// setupWebView also needs the views that initViews looks up.
		readOrderId();
		initViews();
		setupWebView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes back through the WebView's own history first, and closes the
			// screen only when there is no earlier page.
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				finish();
			}
		}

		return false;
	}

}
