package com.torrebex.doc.app_main.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrebex.doc.kyj_mall.convert.WebViewActivity;

/**
 * Opens a link from a message or banner: web pages in the app's web screen under the given title,
 * other links (the app's own quiknoscic:// links) through the system.
 */
public final class AppRouter {
    private AppRouter() {
    }

    public static void route(Context context, String link, String title) {
        // The text "null" counts as no link, like null or blank.
        if (link == null || link.trim().isEmpty() || link.equals("null")) return;
        Intent intent;
        if (link.startsWith("http://") || link.startsWith("https://")) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("pay_url", link);
            intent.putExtra("title", title);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        // Without an Activity, startActivity needs a new task or it throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open this link
        }
    }
}
