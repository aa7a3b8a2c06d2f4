/*
 * Hosts one WebView. onCreate titles the screen, enables JavaScript and DOM storage, registers a
 * bridge object as java_obj and drives a progress bar. It then loads the address held in the extra
 * that urlExtra names. After each page finishes, the page's first pre element is handed to the
 * bridge. Subclasses can read the address from a different extra by overriding urlExtra.
 */
package com.torrebex.doc.kyj_mall.convert;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;

/**
 * Shows the page "pay_url" under the title "title"; Back steps through the page's history first.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * onBackPressed relies on onCreate having set this field.
     */
    protected WebView webView;

    /** The extra that holds the page's address. */
    protected String urlExtra() {
        return "pay_url";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_layout);
        ((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top back arrow goes through onBackPressed, so it steps back through the page
                // history the same way the system Back key does.
                onBackPressed();
            }
        });
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "java_obj");
        webView.setWebViewClient(new WebViewClient() {
            // Runs after every finished page, including pages reached by goBack, so each page's
            // first pre element is sent to the bridge.
            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that answers {"code":202} asks for a new login (BaseActivity.JsBridge).
                view.loadUrl("javascript:window.java_obj.getSource(document.getElementsByTagName('pre')[0].innerHTML);");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again below that, so it reappears for each
                // new load.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(urlExtra()));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
