/*
 * Checks the clinic fees page reached from home. Unpaid fees are grouped by day in one list and
 * paid days are in another, and each row opens either the payment web page or that day's orders.
 * The test builds CheckPricePayActivity from the intent the home pay button starts, and reads its
 * rows through the Ui helpers. It then marks a fee paid on the server and cycles pause and resume,
 * so the page reloads and the day moves to the paid list.
 */
package com.torrebex.doc.kyj_home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_home.children.checkprice_pay.CheckPricePayActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewPayActivity;
import com.torrebex.doc.kyj_mine.count.activity.MineCountOrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import docapp.server.HomeArea;

import static com.torrebex.doc.kyj_home.Ui.row;
import static com.torrebex.doc.kyj_home.Ui.rows;
import static com.torrebex.doc.kyj_home.Ui.shown;
import static com.torrebex.doc.kyj_home.Ui.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CheckPricePayTest extends AppTest {

    @Test
    public void unpaidFeesOpenTheirPaymentAndPaidDaysTheirOrders() throws Exception {
        MainActivity main = HomeTabTest.openHome("13800000001");
        main.findViewById(R.id.ll_pay).performClick();
        ActivityController<CheckPricePayActivity> controller = Robolectric.buildActivity(CheckPricePayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CheckPricePayActivity screen = controller.get();
        ListView unpaid = (ListView) screen.findViewById(R.id.rlv_need_pay);
        ListView paid = (ListView) screen.findViewById(R.id.rlv_payed);
        // Both lists fill from a server reply, so the test waits until the unpaid list is shown.
        waitUntil(() -> shown(screen, R.id.rlv_need_pay));
        assertEquals(2, rows(unpaid));
        // Dates are relative to today. The first unpaid day is 4 days back and holds two amounts.
        assertEquals(LocalDate.now().minusDays(4).toString(), text(row(unpaid, 0), R.id.tv_date));
        assertEquals(2, ((LinearLayout) row(unpaid, 0).findViewById(R.id.ll_unpay)).getChildCount());

        // A day with one amount to pay opens its payment page; a day with two needs its button.
        tapRow(unpaid, 1);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment URL, pay id and title all come from fee 7003, the only amount on the second
        // day.
        assertEquals("http://admin.labportal.example/client/b/pay/7003", pay.getStringExtra("pay_url"));
        assertEquals(7003L, pay.getLongExtra("pay_id", 0));
        assertEquals("诊所支付", pay.getStringExtra("title"));
        tapRow(unpaid, 0);
        // A row tap on a day with two amounts starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ((LinearLayout) row(unpaid, 0).findViewById(R.id.ll_unpay)).getChildAt(1).findViewById(R.id.tv_go_pay).performClick();
        assertEquals(7002L, shadowOf(screen).getNextStartedActivity().getLongExtra("pay_id", 0));

        // rb2 switches to the paid tab and makes its list visible.
        screen.findViewById(R.id.rb2).performClick();
        assertEquals(View.VISIBLE, paid.getVisibility());
        tapRow(paid, 0);
        Intent orders = shadowOf(screen).getNextStartedActivity();
        assertEquals(MineCountOrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The day is passed as an ISO date, with the doctor ids joined by commas.
        assertEquals(LocalDate.now().minusDays(15).toString(), orders.getStringExtra("date"));
        assertEquals("101,102", orders.getStringExtra("select_doc_id"));
        ListView dayOrders = (ListView) Robolectric.buildActivity(MineCountOrderListActivity.class, orders).setup().get()
                .findViewById(R.id.lv_order_list);
        // The orders screen loads the two orders for that day and those doctors.
        waitUntil(() -> dayOrders.getAdapter() != null && dayOrders.getAdapter().getCount() == 2);

        // Back from a payment that went through, the day has moved to the paid tab.
        HomeArea.markPaid(7003);
        // Pausing and resuming the page, as after a payment, makes it load its lists again, so fee
        // 7003 moves across.
        controller.pause().resume();
        waitUntil(() -> rows(paid) == 2 && rows(unpaid) == 1);
    }
}
