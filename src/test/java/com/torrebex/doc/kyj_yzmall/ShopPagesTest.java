/*
 * Runs YouZanWebViewActivity and MyOrderActivity, which host a YouzanBrowser, and plays the page's
 * side through ShopPage: reading the loaded URL, pushing history entries, asking the WebViewClient
 * about links and calling the SDK event handlers the activity subscribed. Payments are checked
 * against the stub server: YouzanArea marks an order paid, the test follows the pay-result URL,
 * waits until the app reports that order and compares the doctor's points. Every test logs in as
 * the second account before building its activity.
 */
package com.torrebex.doc.kyj_yzmall;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_constants.AppConstants;
import com.torrebex.doc.app_main.MainActivity;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Test;
import org.robolectric.Robolectric;

import docapp.server.StubServer;
import docapp.server.YouzanArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopPagesTest extends AppTest {
    /**
     * The URL the single shop page opens with, and the history entry its back button returns to.
     */
    static final String GOODS = "https://h5.youzan.com/wscgoods/detail/2fx8?alias=2fx8";

    private YouZanWebViewActivity openShopPage() throws Exception {
        loginAs("13800000002");
        // The title extra is empty, so the top bar's title comes from the page, as the first test
        // checks.
        Intent intent = new Intent().putExtra("youzan_url", GOODS).putExtra("title", "");
        return Robolectric.buildActivity(YouZanWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void shopPageLogsInAndPagesWithBackAndClose() throws Exception {
        YouZanWebViewActivity page = openShopPage();
        YouzanBrowser browser = page.findViewById(R.id.wb);
        assertEquals(GOODS, ShopPage.shownUrl(browser));
        WebView web = (WebView) browser.getView();
        // Calling the chrome client's onReceivedTitle plays the page reporting its title; the
        // activity copies it into tv_top_title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "电子血压计");
        assertEquals("电子血压计", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());

        // Calling every subscribed auth event with true plays the page asking for the user's
        // login; the token arrives later, hence the wait, and must equal the one the stub issues
        // for this account.
        for (AbsAuthEvent e : ShopPage.subscribed(browser, AbsAuthEvent.class)) e.call(page, true);
        waitUntil(() -> ShopPage.accessToken(browser) != null);
        assertEquals(YouzanArea.accessToken("13800000002"), ShopPage.accessToken(browser));

        // Two history entries with the cart last give the browser a page to go back to; the state
        // events then make the close button visible.
        ShopPage.wentThrough(browser, GOODS, "https://h5.youzan.com/wsctrade/cart");
        for (AbsStateEvent e : ShopPage.subscribed(browser, AbsStateEvent.class)) e.call(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_close).getVisibility());
        // Back steps the browser to GOODS and keeps the activity; close finishes it although
        // history remains.
        page.findViewById(R.id.iv_top_back).performClick();
        assertEquals(GOODS, browser.getUrl());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void payResultPageReportsTheOrder() throws Exception {
        YouzanBrowser browser = openShopPage().findViewById(R.id.wb);
        // The order detail link is left to the browser (false); the later check that exactly one
        // order was reported shows this link reported nothing.
        assertFalse(ShopPage.follow(browser, "https://h5.youzan.com/wsctrade/order/detail?order_no=E20240301000001"));
        YouzanArea.pay("E20240301000001");
        // Points are read after the payment and before the report, so the change measured is the
        // report's alone.
        long before = StubServer.doctor("13800000002").point;
        // The pay-result link is also left to the browser, yet it makes the app report the order
        // named by request_no, adding 30 points.
        assertFalse(ShopPage.follow(browser, "https://cashier.youzan.com/pay/wsctrade/payresult?request_no=E20240301000001"));
        waitUntil(() -> YouzanArea.reportedOrders().contains("E20240301000001"));
        assertEquals(1, YouzanArea.reportedOrders().size());
        assertEquals(before + 30, StubServer.doctor("13800000002").point);
    }

    @Test
    public void myOrdersShowsEachTabsOrders() throws Exception {
        loginAs("13800000002");
        // As the mine tab's mall card sends it (待付款).
        Intent intent = new Intent().putExtra("key", 1);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        YouzanBrowser browser = orders.findViewById(R.id.wb);
        assertEquals("我的订单", ((TextView) orders.findViewById(R.id.tv_top_title)).getText().toString());
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_tab1)).isChecked());
        assertEquals(AppConstants.SECOND_TAB_NAME, ShopPage.shownUrl(browser));
        int[] tabs = {R.id.rb_tab0, R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4};
        String[] urls = {AppConstants.FIRST_TAB_NAME, AppConstants.SECOND_TAB_NAME, AppConstants.THIRD_TAB_NAME,
                AppConstants.FOURTH_TAB_NAME, AppConstants.FIFTH_TAB_NAME};
        for (int i = 0; i < tabs.length; i++) {
            // Indexes run 2, 3, 4, 0, 1, so every tab, the starting one included, is clicked once
            // after another tab, and each must load its own URL.
            orders.findViewById(tabs[(i + 2) % 5]).performClick();
            assertEquals(urls[(i + 2) % 5], ShopPage.shownUrl(browser));
        }
    }

    @Test
    public void myOrdersShopHomeGoesToTheMainScreenAndPaymentsAreReported() throws Exception {
        loginAs("13800000002");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("key", 0)).setup().get();
        YouzanBrowser browser = orders.findViewById(R.id.wb);
        YouzanArea.pay("E20240302000002");
        // The same pay-result handling works in the orders screen and leaves it open.
        assertFalse(ShopPage.follow(browser, "https://cashier.youzan.com/pay/wsctrade/payresult?request_no=E20240302000002"));
        waitUntil(() -> YouzanArea.reportedOrders().contains("E20240302000002"));
        assertFalse(orders.isFinishing());

        // The shop home link is taken by the app (true): it starts MainActivity and finishes the
        // orders screen.
        assertTrue(ShopPage.follow(browser, "https://h5.youzan.com/v2/home?kdt_id=YOUR_KDT_ID&spm=ol~YOUR_KDT_ID"));
        assertEquals(MainActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }
}
