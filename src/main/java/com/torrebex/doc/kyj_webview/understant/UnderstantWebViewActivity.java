package com.torrebex.doc.kyj_webview.understant;

import com.torrebex.doc.kyj_mall.convert.WebViewActivity;

/**
 * Shows the page "link" under the title "title" (privacy policy, special statements).
 */
public class UnderstantWebViewActivity extends WebViewActivity {
    @Override
    protected String urlExtra() {
        // The page address is read from the intent extra "link" instead of the default key.
        return "link";
    }
}
