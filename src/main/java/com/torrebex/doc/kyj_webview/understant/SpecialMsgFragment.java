/*
 * Shows a web page inside a main-screen tab and steers the main activity from it. createView
 * inflates the layout, binds the views through findViews and then calls loadData, which needs
 * those views, before styling the status bar. loadData sets up the WebView and loads a page URL
 * that carries the stored token. The page events drive the header: start and finish show and hide
 * the progress bar, and load progress goes through animateProgress. That method runs one shared
 * CountDownTimer that moves the bar toward each new value, and page titles replace the header
 * text.
 */
package com.torrebex.doc.kyj_webview.understant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.gyf.barlibrary.ImmersionBar;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.tools.ConfigPrefs;

public class SpecialMsgFragment extends BaseFragment {
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backView;
    private WebView webView;
    /**
     * The one running progress animation, kept so that each new progress report can cancel the
     * animation before it.
     */
    private CountDownTimer progressTimer;
    private String url;

    private View rootView;
    /**
     * animateProgress calls handleMessage directly rather than posting the message, so it runs on
     * the timer's callback thread; both branches only copy arg1 into the bar.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 >= 100) {
                progressBar.setProgress(msg.arg1);
            } else {
                progressBar.setProgress(msg.arg1);
            }
        }
    };

    // Steps the progress bar towards the target value instead of jumping to it
    private void animateProgress(final int progress) {
        // Cancelling first makes sure two timers never step the bar against each other.
        if (progressTimer != null) progressTimer.cancel();
        final Message msg = new Message();
        final int p = progressBar.getProgress();
        // The step is a tenth of the distance plus one. From 30 to a target of 80 it is 50/10+1=6.
        // When the target is below the current value, the first tick finds k above the target,
        // sets the target and stops.
        final int p2 = (progress - p) / 10 + 1;
        // The timer ticks about every 20 ms for 200 ms, so it has roughly ten chances to step.
        // From 30 toward 80 the bar goes 36, 42 … 78, then 84; that passes the target, so the next
        // tick sets it back to 80 and cancels.
        progressTimer = new CountDownTimer(200, 20) {
            // Each tick steps from the bar's value at the time the animation started.
            int k = p;

            @Override
            public void onTick(long arg0) {
                if (k > progress) {
                    msg.arg1 = progress;
                    progressHandler.handleMessage(msg);
                    progressTimer.cancel();
                } else {
                    // The value is held at 100 so the bar never gets a value beyond full.
                    if (k >= 100) {
                        msg.arg1 = 100;
                        progressHandler.handleMessage(msg);
                        progressTimer.cancel();
                    } else {
                        k += p2;
                        msg.arg1 = k;
                        progressHandler.handleMessage(msg);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        progressTimer.start();
    }

    private void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_top_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        backView = (ImageView) rootView.findViewById(R.id.iv_top_back);
        webView = (WebView) rootView.findViewById(R.id.wb);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the container but not attached to it; the fragment machinery
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.activity_pay_layout, container, false);
        findViews();
        loadData();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // This goes through the static MainActivity.instance, so it assumes the main activity
        // exists whenever this fragment builds its view.
        MainActivity.instance.statusBar.setBackgroundResource(R.color.active_color);
        return rootView;
    }

    @Override
    public void loadData() {
        // The token comes from preferences and is an empty string when none is stored.
        url = "https://service.medapp.example/api/clientb/special_msg?token=" + ConfigPrefs.getString("token_id", "");
        // This fixed header text holds only until onReceivedTitle replaces it with the page's own
        // title.
        String title = "大数据服务";
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText("了解规则");
        }
        // The back arrow is hidden because the page lives in a tab, not in its own screen.
        backView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        // SINGLE_COLUMN layout works together with the wide viewport and overview mode to fit the
        // page to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        if (webView.isShown()) {

        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "agree" records the flag and is consumed, so the page never
                // navigates there; the tab then shows the diagnosis page in place of this one.
                if (url.contains("agree")) {
                    ConfigPrefs.putBoolean2("show_big_data_especially",true);
                    MainActivity.instance.showTab(R.id.rb_item3);
                }else{
                    // Any URL without "agree" falls through to the default WebView handling and
                    // loads normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // This hands the inner HTML of the page's first pre element to
                // window.java_obj.getSource.
                view.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('pre')[0].innerHTML);");
                // This adds a viewport meta tag so the page scales to the device width and can
                // zoom between 0.5 and 3.
                view.loadUrl("javascript:(function(){" +
                        "var meta = document.createElement('meta');" +
                        "meta.content='width=device-width,initial-scale=1.0,minimum-scale=.5,maximum-scale=3';" +
                        "meta.name='viewport';" +
                        "document.getElementsByTagName('head')[0].appendChild(meta);\n" +
                        "})()");
            }

            //开始载入页面调用的
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar shown here is hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress report restarts the animation from the bar's current value toward
                // the new one.
                animateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        // The page loads only after both clients are set, so the first page's events reach them.
        webView.loadUrl(url);
    }
}
