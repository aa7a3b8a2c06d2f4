// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop browser: an X5 WebView (loading, history, clients are the WebView's own) that keeps the
 * events subscribed to it and the user's shop token.
 */
public class YouzanBrowser extends WebView {
    private final List<Event> events = new ArrayList<>();
    private YouzanToken token;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(Event event) {
        // Only kept: unlike the SDK, no page event is ever delivered to a subscriber.
        events.add(event);
    }

    /** Logs the pages in this browser in as the holder of this token. */
    public void sync(YouzanToken token) {
        this.token = token;
    }

    /** The login a page asked for was not done: the browser stays logged out. */
    public void syncNot() {
        token = null;
    }

    /**
     * Hands a picked file to the page's file input. The stand-in opens no file chooser, so no
     * input is waiting: returns false.
     */
    public boolean receiveFile(int requestCode, Intent data) {
        return false;
    }
}
