package com.torrebex.doc.kyj_mall.convert;

/**
 * The payment page "pay_url" (a fee or a mall order) under the title "title".
 */
public class WebViewPayActivity extends WebViewActivity {
}
