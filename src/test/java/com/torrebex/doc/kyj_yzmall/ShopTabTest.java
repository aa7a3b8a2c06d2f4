/*
 * Checks the main screen's shop tab, rb_item4, whose content view is a YouzanBrowser, as the
 * second account. openShopTab builds the main screen, switches tabs, drains the looper and keeps
 * the activity in main, so tests can read the intents it started and pass it to SDK event calls.
 * The tests cover the home URL and token sync, link routing through the WebViewClient, the share
 * event, and the back key stepping through browser history before closing. tokenOf finds the app
 * session the stub server issued for a phone.
 */
package com.torrebex.doc.kyj_yzmall;

import android.content.Intent;
import android.os.Looper;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import docapp.server.Doctor;
import docapp.server.StubServer;
import docapp.server.YouzanArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTabTest extends AppTest {
    /**
     * The URL the tab loads first; links the app takes leave the browser still showing it.
     */
    static final String HOME = "https://h5.youzan.com/wscshop/showcase/homepage?alias=YOUR_SHOP_ALIAS";

    /**
     * Set by openShopTab, which each test calls first; JUnit builds a new instance for each test.
     */
    private MainActivity main;

    private YouzanBrowser openShopTab() throws Exception {
        loginAs("13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_item4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (YouzanBrowser) main.findViewById(R.id.view);
    }

    @Test
    public void shopTabShowsTheShopAndLogsInWithTheBackendsToken() throws Exception {
        YouzanBrowser browser = openShopTab();
        assertEquals(HOME, ShopPage.shownUrl(browser));
        // No token is synced before the page asks for a login.
        assertNull(ShopPage.accessToken(browser));

        // The shop page asks for the user's login.
        for (AbsAuthEvent e : ShopPage.subscribed(browser, AbsAuthEvent.class)) e.call(main, true);
        waitUntil(() -> ShopPage.accessToken(browser) != null);
        assertEquals(YouzanArea.accessToken("13800000002"), ShopPage.accessToken(browser));
    }

    @Test
    public void linksOpenInTheirScreens() throws Exception {
        YouzanBrowser browser = openShopTab();
        String goods = "https://h5.youzan.com/wscgoods/detail/2fx8?alias=2fx8";
        // A goods link is taken by the app (true) and opens YouZanWebViewActivity with the URL in
        // youzan_url instead of loading in the tab.
        assertTrue(ShopPage.follow(browser, goods));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(YouZanWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(goods, next.getStringExtra("youzan_url"));

        // A banner link is rewritten before it opens: http becomes https, the banner segment
        // becomes banner_info, and the session token and doctor_id=102 are appended; the tab
        // itself stays on HOME.
        assertTrue(ShopPage.follow(browser, "http://admin.medapp.example/client/b/Boos/banner/7"));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://admin.medapp.example/client/b/Boos/banner_info/7?token="
                + tokenOf("13800000002") + "&doctor_id=102", next.getStringExtra("pay_url"));
        assertEquals(HOME, ShopPage.shownUrl(browser));
    }

    @Test
    public void shareGoesToTheSystemShareSheet() throws Exception {
        YouzanBrowser browser = openShopTab();
        GoodsShareModel model = new GoodsShareModel();
        // ShopPage.set writes the model's fields by reflection.
        ShopPage.set(model, "title", "血压计");
        ShopPage.set(model, "desc", "家用电子血压计 ");
        ShopPage.set(model, "link", "https://h5.youzan.com/wscgoods/detail/abc");
        for (AbsShareEvent e : ShopPage.subscribed(browser, AbsShareEvent.class)) e.call(main, model);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is desc followed by link; desc already ends in a space, so exactly one space
        // sits between them, and the subject is the title.
        assertEquals("家用电子血压计 https://h5.youzan.com/wscgoods/detail/abc", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("血压计", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backOnTheShopTabStepsBackInTheShopFirst() throws Exception {
        YouzanBrowser browser = openShopTab();
        // Two history entries: the first back returns to HOME and keeps the activity, the second,
        // with nothing left to go back to, finishes it.
        ShopPage.wentThrough(browser, HOME, "https://h5.youzan.com/wscshop/showcase/feature?alias=sale");
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(HOME, browser.getUrl());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The app's session token for this account, as the server issued it. */
    private static String tokenOf(String phone) {
        // Iterates the sessions while holding the running server object's lock and returns the
        // first token whose doctor has this phone, or null when none does.
        StubServer s = StubServer.running();
        synchronized (s) {
            for (Map.Entry<String, Doctor> e : s.sessions.entrySet()) {
                if (e.getValue().phone.equals(phone)) return e.getKey();
            }
        }
        return null;
    }
}
