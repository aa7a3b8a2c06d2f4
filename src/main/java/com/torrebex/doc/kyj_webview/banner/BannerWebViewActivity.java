package com.torrebex.doc.kyj_webview.banner;

import com.torrebex.doc.kyj_mall.convert.WebViewActivity;

/**
 * A banner's page "pay_url" under the title "title".
 */
public class BannerWebViewActivity extends WebViewActivity {
}
