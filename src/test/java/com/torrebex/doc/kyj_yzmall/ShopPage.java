package com.torrebex.doc.kyj_yzmall;

import android.webkit.WebView;

import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a shop page does to the browser it is shown in: follows links, sends the SDK's events. */
class ShopPage {

    /** The page follows a link: the browser asks its client whether to load it (true = the app took it). */
    static boolean follow(YouzanBrowser browser, String url) {
        // The browser's view is a WebView, and its shadow holds the client the app installed.
        WebView web = (WebView) browser.getView();
        // Calls the client directly, as the WebView would before loading a link.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The browser went through these pages of the shop on its own (its history), the last one shown. */
    static void wentThrough(YouzanBrowser browser, String... urls) {
        // Adds entries to the shadow's history without loading them; the last one pushed counts as
        // current.
        for (String url : urls) shadowOf((WebView) browser.getView()).pushEntryToHistory(url);
    }

    static String shownUrl(YouzanBrowser browser) {
        return shadowOf((WebView) browser.getView()).getLastLoadedUrl();
    }

    /** The events of this kind the app subscribed to the browser; the page sends one by calling it. */
    static <T extends Event> List<T> subscribed(YouzanBrowser browser, Class<T> kind) {
        List<T> found = new ArrayList<>();
        // Reads the browser's private "events" list. getDeclaredField looks only at the runtime
        // class, and any failure becomes an IllegalStateException.
        for (Object e : (List<?>) field(browser, "events")) {
            if (kind.isInstance(e)) found.add(kind.cast(e));
        }
        return found;
    }

    /** The access token the browser was synced with, or null. */
    static String accessToken(YouzanBrowser browser) {
        Object token = field(browser, "token");
        // A null token means no sync has happened yet, so it is checked before reading
        // accessToken.
        return token == null ? null : (String) field(token, "accessToken");
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
