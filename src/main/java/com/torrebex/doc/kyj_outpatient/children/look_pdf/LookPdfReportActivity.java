/*
 * Shows a report in a WebView, loading a server URL built from the pdf path passed in the intent
 * plus the saved token. onCreate runs in a fixed order: bind views, read extras and build the URL,
 * set up the web view and start loading, then attach click handlers. The chrome client feeds page
 * progress into updateProgress, which animates the progress bar with a short timer. The web client
 * hides the bar when a page finishes and then injects scripts. The share icon sends a link built
 * from the order id, patient name and date sample, and back steps through web history before
 * closing.
 */
package com.torrebex.doc.kyj_outpatient.children.look_pdf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.ToastUtils;
import com.torrebex.doc.tools.WeChatShare;

public class LookPdfReportActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backView, shareView;
    private CountDownTimer countDownTimer;

    /**
     * Filled by readIntentExtras; orderId holds the text -1 when no order id extra was given.
     */
    private String pdfPath, orderId, patientName, dateSample, pdfUrl;
    private int reportState;

    /**
     * Both branches set the bar to arg1; updateProgress calls this directly rather than posting
     * through the message queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 >= 100) {
                progressBar.setProgress(msg.arg1);
            } else {
                progressBar.setProgress(msg.arg1);
            }
        }
    };

    private void updateProgress(int newProgress) {
        // Stops any running animation so a newer progress value replaces it, instead of two timers
        // moving the bar.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        final Message msg = new Message();
        final int currentProgress = progressBar.getProgress();
        final int sub = newProgress - currentProgress;
        // Each tick moves about a tenth of the gap, plus one: from 30 to 80 the gap is 50, so each
        // 20 ms tick adds 6.
        final int step = sub / 10 + 1;
        final int flag = newProgress;
        countDownTimer = new CountDownTimer(200, 20) {
            int progress = currentProgress;

            @Override
            public void onTick(long millisUntilFinished) {
                // Once the running value passes the target, the bar snaps to the target and the
                // timer stops; for a lower target, such as 20 while the bar shows 50, this happens
                // on the first tick.
                if (progress > flag) {
                    msg.arg1 = flag;
                    handler.handleMessage(msg);
                    countDownTimer.cancel();
                } else if (progress >= 100) {
                    msg.arg1 = 100;
                    handler.handleMessage(msg);
                    countDownTimer.cancel();
                } else {
                    progress += step;
                    msg.arg1 = progress;
                    handler.handleMessage(msg);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    private void readIntentExtras() {
        // A missing order id defaults to -1 and a missing report state to 32.
        orderId = String.valueOf(getIntent().getLongExtra("order_id", -1));
        pdfPath = getIntent().getStringExtra("pdf_path");
        reportState = getIntent().getIntExtra("report_state", 32);
        patientName = getIntent().getStringExtra("patient_name");
        dateSample = getIntent().getStringExtra("date_sample");

        titleView.setText(patientName);

        // A missing pdf path, or the literal text null, shows a long toast and closes the
        // activity.
        if (pdfPath == null||pdfPath.equals("null")) {
            ToastUtils.showLong("pdf路径获取不到，请稍后再试！");
            finish();
        }

        shareView.setVisibility(View.VISIBLE);
        shareView.setImageResource(R.mipmap.share2);

        // The pdf path and the token_id preference, empty when unset, are URI-encoded as query
        // values.
        pdfUrl = "http://reports.example/client/b/api/api_report?pdf="+Uri.encode(pdfPath)+"&token="+ Uri.encode(ConfigPrefs.getString("token_id",""));
    }

    private void share() {
        // The share link carries the date sample, order id and patient name, which are also passed
        // to shareMiniProgram on their own, along with a title built from name and date.
        String shareUrl  ="http://reports.example/report/login?date_sample="+dateSample+"&order_id="+orderId+"&patient_name="+patientName;
        WeChatShare.shareMiniProgram(patientName + dateSample + "的安心测报告已出，点击查看", "小程序",
                shareUrl, orderId, patientName, dateSample);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backView = (ImageView) findViewById(R.id.iv_top_back);
        shareView = (ImageView) findViewById(R.id.iv_img2);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.wb);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setLoadWithOverviewMode(true);

        //设置加载进来的页面自适应手机屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.requestFocus();

        /** * 使WebView使用javascript */
        webView.getSettings().setJavaScriptEnabled(true);
        /** * 设置与Js交互的权限 */
        webView.addJavascriptInterface(new BaseActivity.JsBridge(), "java_obj");

        webView.isShown();
        // JavaScript stays enabled because this client injects scripts that call the bridge
        // registered as java_obj.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hiding the bar here pairs with onPageStarted showing it, so the bar is visible
                // only while a page loads.
                progressBar.setVisibility(View.GONE);

                /** * 通过注入的 java_obj 调用 getSource()，回传页面中 pre 的内容 */
                view.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('pre')[0].innerHTML);");
                //自适应屏幕

                view.loadUrl("javascript:(function(){" +
                        "var meta = document.createElement('meta');" +
                        "meta.content='width=device-width,initial-scale=1.0,minimum-scale=0.2,maximum-scale=5';" +
                        "meta.name='viewport';" +
                        "document.getElementsByTagName('head')[0].appendChild(meta);\n" +
                        "})()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default, so the WebView loads clicked links itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress report restarts the bar animation toward the new value.
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

        });

        // Loading starts only after both clients are set, so the first page's progress and finish
        // events are caught.
        webView.loadUrl(pdfUrl);
    }


    private void bindListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_img2:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_layout);

        // Views are bound first because readIntentExtras writes the title and the share icon, and
        // setupWebView needs the pdfUrl that readIntentExtras builds.
        bindViews();
        readIntentExtras();

        setupWebView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Clears the content and history, then detaches the view from its parent before
            // destroy, so no layout still holds a destroyed WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back in web history while there is one, and closes the activity
        // otherwise; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        return false;
    }
}
