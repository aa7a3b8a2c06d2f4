/*
 * Tests the home tab inside MainActivity against a stub server, from what the user taps to what
 * the fragment draws and which screen it starts. openHome logs in and waits for the dashboard's
 * first draw. HomeArea lets a test change or read the server side, such as marking a fee paid or
 * counting banner reads, before a pull-to-refresh shows the effect. Results are awaited with
 * waitUntil because the loads finish after the click returns.
 */
package com.torrebex.doc.kyj_home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_home.children.reservation.ReservationListActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import docapp.server.HomeArea;
import docapp.server.StubServer;

import static com.torrebex.doc.kyj_home.Ui.dialogWith;
import static com.torrebex.doc.kyj_home.Ui.drag;
import static com.torrebex.doc.kyj_home.Ui.row;
import static com.torrebex.doc.kyj_home.Ui.rows;
import static com.torrebex.doc.kyj_home.Ui.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTest {

    private MainActivity main;

    /** Logs in and opens the main screen, whose first tab is home; waits for the dashboard. */
    static MainActivity openHome(String phone) throws Exception {
        // The dashboard counts as loaded once the message title is non-empty, which each
        // showHomeData call ensures by setting a title or the placeholder.
        loginAs(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !text(main, R.id.tv_message_title).isEmpty());
        return main;
    }

    private void clickBanner(int page) {
        // The Banner's first child is its ViewPager; the page is set without animation and the
        // main looper idled so layout settles.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner_home)).getChildAt(0);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the child whose left edge equals the scroll position, the page in view, is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
    }

    private ListView explainList() {
        return (ListView) main.findViewById(R.id.lv_explain);
    }

    @Test
    public void dashboardShowsTheServersDataAndPullReloadsIt() throws Exception {
        main = openHome("13800000002");
        // These values are what showHomeData builds from the stub's dashboard, such as the
        // salesman prefix followed by two spaces.
        assertEquals("专属业务员：周晓东  13700000011", text(main, R.id.tv_salesman));
        assertEquals("报告已出 12", text(main, R.id.tv_message_title));
        assertEquals("2", text(main, R.id.tv_unread_count));
        assertEquals("2", text(main, R.id.tv_unpay_count));
        assertEquals("2", text(main, R.id.tv_question_count));
        assertEquals("已收到您的预约，请稍等马上确认", text(main, R.id.tv_appoint_msg));
        assertEquals("康宁社区诊所，欢迎使用", text(main, R.id.tv_notice));

        // Marking one fee paid on the server and pulling must drop the unpaid badge from 2 to 1,
        // showing that the pull reloads.
        HomeArea.markPaid(7003);
        drag(main.findViewById(R.id.srl_home), 600);
        waitUntil(() -> text(main, R.id.tv_unpay_count).equals("1"));
    }

    @Test
    public void aBannerOpensItsPageAndIsMarkedRead() throws Exception {
        main = openHome("13800000002");
        // Page 1 opens the banner detail page, the branch taken for a desc of null, and its id 2
        // must be counted read.
        clickBanner(1);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("pay_url").startsWith("https://admin.labportal.example/client/b/Boos/banner_info/2?token="));
        assertEquals("新品检测项目", page.getStringExtra("title"));
        waitUntil(() -> HomeArea.bannerReadNum(2) == 1);

        // Page 0 is routed by its desc and opens the plain web view.
        clickBanner(0);
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://admin.labportal.example/client/b/activity/spring", page.getStringExtra("pay_url"));

        // A banner with neither link nor content opens nothing and is not counted as read.
        clickBanner(2);
        // This is the fragment's early return for an entry that is not enabled.
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> HomeArea.bannerReadNum(1) == 1);
        assertEquals(0, HomeArea.bannerReadNum(3));
    }

    @Test
    public void theGiftImageIsShownOnlyTheFirstTime() throws Exception {
        main = openHome("13800000001");
        // The first login waits for the gift dialog and closes it.
        waitUntil(() -> dialogWith(R.id.iv_look) != null);
        dialogWith(R.id.iv_look).findViewById(R.id.iv_close).performClick();

        // A second main screen for the same login must show no gift dialog once its dashboard is
        // loaded.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(again, R.id.tv_message_title).equals("检验费待支付"));
        allAnswered();
        assertNull(dialogWith(R.id.iv_look));
    }

    @Test
    public void theReservationFormBooksAndTheHomeShowsIt() throws Exception {
        main = openHome("13800000001");
        assertFalse(shown(main, R.id.ll_appoint));
        main.findViewById(R.id.ll_reservation).performClick();
        Dialog form = dialogWith(R.id.et_note);
        // The first confirm is refused with a toast and the form stays open.
        form.findViewById(R.id.rb1).performClick();
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择检查类型", toast());
        assertTrue(form.isShowing());

        // After rb2 the booked row's type reads both names joined by a comma, as
        // onReservationConfirmed builds it, and the note is kept.
        form.findViewById(R.id.rb2).performClick();
        ((EditText) form.findViewById(R.id.et_note)).setText("下午取样");
        form.findViewById(R.id.tv_confirm).performClick();
        // The home shows the appointment message without a manual pull.
        waitUntil(() -> shown(main, R.id.ll_appoint));
        assertEquals("已收到您的预约，请稍等马上确认", text(main, R.id.tv_appoint_msg));

        main.findViewById(R.id.ll_appoint).performClick();
        ListView list = (ListView) Robolectric.buildActivity(ReservationListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.rlv_list);
        waitUntil(() -> rows(list) == 3);
        assertEquals("小项检查,大项检查", text(row(list, 0), R.id.tv_check_type_name));
        assertEquals("下午取样", text(row(list, 0), R.id.tv_note));
    }

    @Test
    public void cancellingTheOwnReservationReloadsTheHome() throws Exception {
        main = openHome("13800000002");
        main.findViewById(R.id.ll_appoint).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The link's url reaches the reservation list as its phone extra.
        assertEquals("13700000011", open.getStringExtra("phone"));
        ActivityController<ReservationListActivity> screen = Robolectric.buildActivity(ReservationListActivity.class, open).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.rlv_list);
        waitUntil(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.tv_cancel).performClick();
        dialogWith(R.id.tv_conten).findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> rows(list) == 1);
        assertEquals("取消成功", toast());

        // Once the list screen is torn down, the home must reload by itself and hide the
        // appointment message.
        screen.pause().stop().destroy();
        waitUntil(() -> !shown(main, R.id.ll_appoint));
    }

    @Test
    public void interpretationListsShowAndReadingAnAnswerMarksItRead() throws Exception {
        main = openHome("13800000002");
        // Adapter counts here are the items plus one: the interpreting tab has one item and the
        // interpreted tab two.
        waitUntil(() -> explainList().getAdapter().getCount() == 1 + 1);
        main.findViewById(R.id.rb_interpreted).performClick();
        waitUntil(() -> explainList().getAdapter().getCount() == 2 + 1);
        assertEquals("冯磊", text(row(explainList(), 0), R.id.tv_name));
        // Opening an answer marks it read, so after a pull the question badge drops from 2 to 1.
        row(explainList(), 0).findViewById(R.id.tv_look_inter).performClick();
        Intent answer = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("解读详情", answer.getStringExtra("title"));

        drag(main.findViewById(R.id.srl_home), 600);
        waitUntil(() -> text(main, R.id.tv_question_count).equals("1"));
    }

    @Test
    public void aFailedReloadEndsThePullAndSaysSo() throws Exception {
        main = openHome("13800000002");
        // With the server stopped the pull must still end: the content, moved down by the drag,
        // returns to a zero offset.
        server.stop();
        View content = (View) main.findViewById(R.id.tv_salesman).getParent().getParent();
        drag(main.findViewById(R.id.srl_home), 600);
        assertTrue(content.getTranslationY() > 0);
        waitUntil(() -> content.getTranslationY() == 0f);
        assertEquals("请求超时，请检查重试！", toast());
        // A new stub server is started on port 80 so the shared field is running again.
        server = new StubServer().start(80);
    }
}
