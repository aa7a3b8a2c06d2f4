/*
 * Checks the earnings statistics reached from the mine tab: the day list and its paging, one day's
 * orders and report, the doctor picker, and the link handling of the web statistics page.
 * openCounts opens the mine tab, switches to the earnings card and waits for its fee total to
 * change from "0.00". It then launches the intent that the card tap starts. Expected values come
 * from MineArea.settlementRows, where -1 selects every doctor and an id selects one doctor, so the
 * assertions follow the stub's data rather than fixed dates.
 */
package com.torrebex.doc.kyj_mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.count.LookCountDetailActivity;
import com.torrebex.doc.kyj_mine.count.MineCountDetailActivity;
import com.torrebex.doc.kyj_mine.count.activity.MineCountOrderListActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;
import com.torrebex.doc.widgetview.BottomScrollView;
import com.torrebex.doc.widgetview.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import docapp.server.MineArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "统计": the earnings card's counts, the clinic picker, and one day's orders. */
public class CountsTest extends MineTest {

    private MineCountDetailActivity openCounts(String phone) throws Exception {
        openMine(phone);
        mine.findViewById(R.id.rb_tab2).performClick();
        // The card's total reads 0.00 until its data arrives, so the test waits for some other
        // value.
        waitUntil(() -> mine.findViewById(R.id.tv_total_inspection_fee) != null
                && !text(mine, R.id.tv_total_inspection_fee).equals("0.00"));
        return launch(tap(main, mine.findViewById(R.id.rl_my_earnings), MineCountDetailActivity.class.getName()));
    }

    private static ListView rows(MineCountDetailActivity counts) {
        return counts.findViewById(R.id.lv_order_list);
    }

    private static String date(MineCountDetailActivity counts, int row) {
        ListView list = rows(counts);
        // Each call inflates a fresh row view for the position and reads its date from that view.
        return text(list.getAdapter().getView(row, null, list), R.id.tv_date);
    }

    @Test
    public void ownerSeesTheClinicsDaysPagedAndADaysOrders() throws Exception {
        MineCountDetailActivity counts = openCounts("13800000001");
        // The day count must show a non-zero number before the first page of the list is checked.
        waitUntil(() -> rows(counts).getAdapter() != null && text(counts, R.id.tv_out_order_day).length() > 0 && !text(counts, R.id.tv_out_order_day).equals("0"));
        List<Map<String, Object>> all = MineArea.settlementRows("13800000001", -1);
        assertEquals("康宁社区诊所", text(counts, R.id.tv_clinic_name));
        assertEquals("本月累计检验额(元)", text(counts, R.id.tv_total_name));
        // A page holds 10 days, and the first row matches the stub's first settlement row.
        assertEquals(10, rows(counts).getAdapter().getCount());
        assertEquals(all.get(0).get("date_sample"), date(counts, 0));

        // Scrolling to the bottom loads the next page.
        ((BottomScrollView.OnScrollToBottomListener) counts).onScrollToBottom(true);
        // The screen itself is the bottom listener; the second page brings the list to 20 rows,
        // and row 19 matches the stub's twentieth row.
        waitUntil(() -> rows(counts).getAdapter().getCount() == 20);
        assertEquals(all.get(19).get("date_sample"), date(counts, 19));

        ListView list = rows(counts);
        // The card of row 1 opens that day's orders and passes its date and doctor ids as extras.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_card).performClick();
        Intent day = next(counts);
        assertEquals(MineCountOrderListActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(all.get(1).get("date_sample"), day.getStringExtra("date"));
        assertEquals(all.get(1).get("doctors_ids"), day.getStringExtra("select_doc_id"));
        MineCountOrderListActivity orders = launch(day);
        ListView reports = orders.findViewById(R.id.lv_order_list);
        waitUntil(() -> reports.getAdapter() != null);
        // The header of the order list repeats the day's count and price from the same settlement
        // row.
        assertEquals(String.valueOf(all.get(1).get("count")), text(orders, R.id.tv_check_timece));
        assertEquals("检验金额：" + all.get(1).get("price"), text(orders, R.id.tv_settlement));
        assertTrue(reports.getAdapter().getCount() > 1);
        assertEquals(View.GONE, orders.findViewById(R.id.ll_nofind).getVisibility());

        // A report row opens the report of that same order: the detail shows the row's patient (a report card's or an order row's).
        View first = reports.getAdapter().getView(0, null, reports);
        // Report cards and order rows name the patient in different views, so whichever view
        // exists is read, and the report must then show that same name.
        String patient = text(first, first.findViewById(R.id.tv_cus_name) != null ? R.id.tv_cus_name : R.id.tv_user_name);
        ReportDetailActivity report = launch(tap(orders, first.findViewById(R.id.ll_card), ReportDetailActivity.class.getName()));
        waitUntil(() -> text(report, R.id.tv_examiner_name).equals(patient));
    }

    @Test
    public void pickingADoctorShowsThatDoctorsDays() throws Exception {
        MineCountDetailActivity counts = openCounts("13800000001");
        waitUntil(() -> rows(counts).getAdapter() != null && text(counts, R.id.tv_out_order_day).length() > 0 && !text(counts, R.id.tv_out_order_day).equals("0"));
        counts.findViewById(R.id.ll_clinic).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The wheel lists the clinic, then 张院长, 李医生, 陈医生; drag up one row to 李医生.
        WheelView wheel = picker.findViewById(R.id.wheel);
        // One wheel row is taken as 40dp converted to pixels, so the drag covers one row at any
        // screen density.
        float row = 40 * counts.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300 - row, 0));
        // The up event comes at the same point as the last move, so the drag ends one row higher.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300 - row, 0));
        // The right button confirms the wheel's choice.
        picker.findViewById(R.id.right).performClick();

        List<Map<String, Object>> lee = MineArea.settlementRows("13800000001", 102);
        // 102 is the doctor the drag selects; the list must show at most 10 of that doctor's days,
        // starting from the stub's first row for that doctor.
        waitUntil(() -> rows(counts).getAdapter().getCount() == Math.min(10, lee.size()) && date(counts, 0).equals(lee.get(0).get("date_sample"))
                && text(counts.findViewById(R.id.lv_order_list), R.id.tv_date).length() > 0);
        assertEquals("李医生  康宁社区诊所", text(counts, R.id.tv_clinic_name));
    }

    @Test
    public void theStatisticsPageKeepsOtherSitesOutOfItsBridge() throws Exception {
        loginAs("13800000001");
        LookCountDetailActivity stats = open(LookCountDetailActivity.class, new Intent().putExtra("order_id", "77"));
        WebView page = stats.findViewById(R.id.wb);
        String statsUrl = shadowOf(page).getLastLoadedUrl();
        // The statistics URL carries the order id from the extra, followed by a session token.
        assertTrue(statsUrl.startsWith("http://admin.clinic.example/client/b/Boos/77?token="));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://outside.example/page");
        // A link to another host is not loaded into the page: the last loaded URL stays the same,
        // and the link leaves as an ACTION_VIEW intent.
        assertEquals(statsUrl, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(stats).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://outside.example/page", browser.getDataString());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://admin.clinic.example/client/b/Boos/78");
        // A link on the statistics host itself loads inside the WebView.
        assertEquals("http://admin.clinic.example/client/b/Boos/78", shadowOf(page).getLastLoadedUrl());
    }
}
