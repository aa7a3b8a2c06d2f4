/*
 * Checks the mine tab as the owner's login sees it: the profile header, reloading by pulling down,
 * and the mall, earnings, voucher and insurance cards. Each test opens the tab through openMine,
 * switches cards with the rb_tab buttons where needed, and waits for loaded values before
 * asserting. Server-side changes are made on StubServer's doctor record while holding the server's
 * monitor, then fetched again with pullDown, which feeds the refresh layout a synthetic downward
 * drag. Expected sums are worked out from MineArea, so they follow the stub's data.
 */
package com.torrebex.doc.kyj_mine;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.count.MineCountDetailActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.MineVoucherActivity2;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_yzmall.MyOrderActivity;
import com.torrebex.doc.widgetview.ProcessingPointView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Map;

import docapp.server.Doctor;
import docapp.server.MineArea;
import docapp.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's header and its four cards, as the logged-in owner (13800000001, roles A and C) sees them. */
public class MineTabTest extends MineTest {

    private static String drawn(ProcessingPointView view) {
        // The view keeps the text it draws in a private textParts array, so the parts are read by
        // reflection and joined.
        return String.join("", (String[]) ReflectionHelpers.getField(view, "textParts"));
    }

    private void pullDown(View layout) {
        // One drag from y=100 to y=900: the moves go in 60 px steps from 120 to 900, each stamped
        // t + y, then the up comes at 900 and t + 1000, a drag long enough for the refresh layout
        // to reload.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 900, 0));
    }

    @Test
    public void headerShowsTheProfileAndPullingDownReloadsIt() throws Exception {
        openMine("13800000001");
        assertEquals("张院长", text(mine, R.id.tv_doc_name));
        assertEquals("负责人", text(mine, R.id.tv_role));
        // Years in practice count both the start year 2008 and the current year, hence the + 1.
        assertEquals(" / 从业" + (LocalDate.now().getYear() - 2008 + 1) + "年", text(mine, R.id.tv_take_date));
        ViewGroup subjects = mine.findViewById(R.id.anll_subject);
        assertEquals("内科", text(subjects.getChildAt(0), R.id.tv_doc_subject));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_qrcode).getVisibility());

        // Both fields change under the server's monitor, so nothing the server does under that
        // lock sees one change without the other.
        synchronized (server) {
            Doctor d = StubServer.doctor("13800000001");
            d.name = "张志远";
            d.work_subjects = "内科/全科";
        }
        pullDown(mine.findViewById(R.id.srl));
        waitUntil(() -> text(mine, R.id.tv_doc_name).equals("张志远"));
        // "内科/全科" is split at the slash into one chip per subject: two chips, with the new subject
        // second.
        assertEquals(2, subjects.getChildCount());
        assertEquals("全科", text(subjects.getChildAt(1), R.id.tv_doc_subject));
    }

    @Test
    public void mallCardShowsPointsBalanceAndShopOrders() throws Exception {
        openMine("13800000001");
        ProcessingPointView points = mine.findViewById(R.id.tv_point);
        waitUntil(() -> drawn(points).equals("1,200") && drawn(mine.findViewById(R.id.tv_e_point)).equals("35.50"));
        // New points of the same width are drawn too: the view asks to be redrawn, not only laid out.
        shadowOf(points).clearWasInvalidated();
        synchronized (server) {
            StubServer.doctor("13800000001").point = 1300;
        }
        pullDown(mine.findViewById(R.id.srl));
        waitUntil(() -> drawn(points).equals("1,300"));
        assertTrue(shadowOf(points).wasInvalidated());
        // While points are shown, the earn-points prompt stays hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_to_earn_point).getVisibility());
        // YouzanArea: one order of 101 is on its way, none waits for payment or dispatch.
        waitUntil(() -> mine.findViewById(R.id.tv_readyTakeDelevery_num).getVisibility() == View.VISIBLE);
        assertEquals("1", text(mine, R.id.tv_readyTakeDelevery_num));
        // The to-pay badge is INVISIBLE rather than GONE when it has nothing to count.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_readyToPay_num).getVisibility());

        Intent orders = tap(main, mine.findViewById(R.id.ll_readyTakeDelevery), MyOrderActivity.class.getName());
        // The order list tab is passed as "key": 3 for orders on their way, 0 for all orders.
        assertEquals(3, orders.getIntExtra("key", -1));
        assertEquals(0, tap(main, mine.findViewById(R.id.tv_check_all_order), MyOrderActivity.class.getName()).getIntExtra("key", -1));
        // The points and e-points views start the record screens named here, the same ones
        // PointRecordTest opens without extras.
        tap(main, points, "com.torrebex.doc.kyj_mall.Integral_record.IntegralRecordActivity");
        tap(main, mine.findViewById(R.id.tv_e_point), "com.torrebex.doc.kyj_mall.ePoint_record.EpointRecordActivity");
        Intent guide = tap(main, mine.findViewById(R.id.tv_understand_point), WebViewActivity.class.getName());
        assertEquals("understand_point", guide.getStringExtra("activity_tag"));
        ViewGroup banners = mine.findViewById(R.id.ll_banner);
        assertEquals(2, banners.getChildCount());
        Intent banner = tap(main, banners.getChildAt(0), WebViewActivity.class.getName());
        // A banner with a link opens that link as the web view's "pay_url".
        assertEquals("http://admin.medapp.example/client/b/Boos/banner/1", banner.getStringExtra("pay_url"));
        // A banner without a link opens its detail page over https, since the page gets the session token.
        assertTrue(tap(main, banners.getChildAt(1), BannerWebViewActivity.class.getName()).getStringExtra("pay_url")
                .startsWith("https://admin.labportal.example/client/b/Boos/banner_info/2?token="));
    }

    @Test
    public void earningsCardShowsThisMonthsFeesAndOpensTheCounts() throws Exception {
        openMine("13800000001");
        mine.findViewById(R.id.rb_tab2).performClick();
        waitUntil(() -> mine.findViewById(R.id.tv_total_inspection_fee) != null
                && !text(mine, R.id.tv_total_inspection_fee).equals("0.00"));
        // The expected total sums the prices of settlement rows dated in the current month,
        // matching the first seven characters of today's ISO date, the year and month, against
        // each row's date_sample.
        double month = 0;
        for (Map<String, Object> row : MineArea.settlementRows("13800000001", -1)) {
            if (((String) row.get("date_sample")).startsWith(LocalDate.now().toString().substring(0, 7))) {
                month += Double.parseDouble((String) row.get("price"));
            }
        }
        // The pattern groups thousands and keeps two decimals, so a sum of 1234.5 shows as
        // 1,234.50.
        assertEquals(new java.text.DecimalFormat(",##0.00").format(month), text(mine, R.id.tv_total_inspection_fee));
        tap(main, mine.findViewById(R.id.rl_my_earnings), MineCountDetailActivity.class.getName());
    }

    @Test
    public void voucherCardShowsTheUsableTotalAndOpensTheVouchers() throws Exception {
        openMine("13800000001");
        mine.findViewById(R.id.rb_tab3).performClick();
        // The test waits for both voucher banners before it reads the total.
        waitUntil(() -> mine.findViewById(R.id.ll_vouchers_banner) != null
                && ((ViewGroup) mine.findViewById(R.id.ll_vouchers_banner)).getChildCount() == 2);
        // 100 + 200 + 50 in 101's three usable vouchers.
        assertEquals("350", text(mine.findViewById(R.id.ll_my_voucher), R.id.tv_money));
        Intent banner = tap(main, ((ViewGroup) mine.findViewById(R.id.ll_vouchers_banner)).getChildAt(1).findViewById(R.id.iv_doc_insurance), WebViewActivity.class.getName());
        // The second voucher banner opens a detail page whose URL carries the session token.
        assertTrue(banner.getStringExtra("pay_url").startsWith("https://backend.example/client/b/Boos/banner_info/12?token="));
        tap(main, mine.findViewById(R.id.ll_my_voucher).findViewById(R.id.ll_sum), MineVoucherActivity2.class.getName());
    }

    @Test
    public void insuranceCardCountsPoliciesByState() throws Exception {
        openMine("13800000001");
        mine.findViewById(R.id.rb_tab4).performClick();
        // The insurance card counts 2 current, 1 due and 1 expired policies, and shows the current
        // count in green and the expired count in red.
        waitUntil(() -> mine.findViewById(R.id.tv_now_count) != null && text(mine, R.id.tv_now_count).equals("2"));
        assertEquals("1", text(mine, R.id.tv_due_count));
        assertEquals("1", text(mine, R.id.tv_expired_count));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(mine.getResources().getColor(R.color.appoint_text_green), ((TextView) mine.findViewById(R.id.tv_now_count)).getCurrentTextColor());
        assertEquals(mine.getResources().getColor(R.color.red3), ((TextView) mine.findViewById(R.id.tv_expired_count)).getCurrentTextColor());
        Intent list = tap(main, mine.findViewById(R.id.ll_expired), WebViewActivity.class.getName());
        assertEquals("已失效", list.getStringExtra("title"));
        // The expired list is filtered by this doctor's id and by type 0.
        assertTrue(list.getStringExtra("pay_url").endsWith("&doctor_id=101&type=0"));
        // The insurance card lives in a child fragment tagged "my_safe", so its banner row is
        // found through the mine fragment's child manager.
        View safe = mineFragment.getChildFragmentManager().findFragmentByTag("my_safe").getView();
        Intent banner = tap(main, ((ViewGroup) safe.findViewById(R.id.ll_banner)).getChildAt(1).findViewById(R.id.iv_doc_insurance), WebViewActivity.class.getName());
        assertTrue(banner.getStringExtra("pay_url").startsWith("https://admin.labportal.example/client/b/Boos/banner_info/22?token="));
    }

    @Test
    public void doctorWithoutInsuranceSeesTheEmptyState() throws Exception {
        openMine("13800000002");
        mine.findViewById(R.id.rb_tab4).performClick();
        // The null check covers the time before the card's view exists, and the visibility check
        // covers the time before its data arrives.
        waitUntil(() -> mine.findViewById(R.id.ll_none_insurance) != null
                && mine.findViewById(R.id.ll_none_insurance).getVisibility() == View.VISIBLE);
        // With no policies the menu is hidden and the expired count turns gray.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(mine.getResources().getColor(R.color.text_gray3), ((TextView) mine.findViewById(R.id.tv_expired_count)).getCurrentTextColor());
    }
}
