/*
 * Drives the main screen's second tab under Robolectric and checks what it shows and where its
 * controls lead. Every test starts from outpatientTab, which logs in, builds MainActivity,
 * switches to the tab and waits for the first page of customer rows; rows are then read through
 * customers. The first test checks the clinic header, the staff rows and paging driven by drags on
 * the refresh layout. The second compares a second account's smaller list and a click on the tab
 * that is already selected. The third follows the intents that tiles, the search icon, a customer
 * row and a staff avatar send, read with next from the base class.
 */
package com.torrebex.doc.kyj_outpatient;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_mine.clinic.MineClinicActivity;
import com.torrebex.doc.kyj_outpatient.children.checkReport.CheckReportActicity2;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.search.SearchCusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The outpatient tab (rb_item2 of the main screen, after login): the clinic, its staff and its customers. */
public class OutpatientTabTest extends OutpatientTest {

    /**
     * Login comes before the activity is built, so the screen is set up for that account; waiting
     * on the expected row count keeps tests from reading a list that is still loading.
     */
    private static MainActivity outpatientTab(String phone, int customers) throws Exception {
        loginAs(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_item2).performClick();
        // Runs what the tab click posted to the main looper before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> customers(main).getChildCount() == customers);
        return main;
    }

    /**
     * Customer rows are children added straight to this LinearLayout, not adapter rows, so
     * getChildCount is the number of rows shown.
     */
    private static LinearLayout customers(MainActivity main) {
        return main.findViewById(R.id.ll_cuslist);
    }

    @Test
    public void theTabShowsTheClinicItsStaffAndPagedCustomers() throws Exception {
        // For this account the first page holds 10 rows while the header counts 18; the second
        // page adds the other 8.
        MainActivity main = outpatientTab("13800000001", 10);
        View tab = main.findViewById(R.id.srl);
        assertEquals("康宁社区诊所", text(tab, R.id.tv_cic_name));
        assertEquals("示例市健康路18号", text(tab, R.id.tv_cic_addr));
        assertEquals("全部 18 人", text(tab, R.id.tv_cus_count));
        LinearLayout staff = main.findViewById(R.id.ll_doc_list);
        assertEquals(5, staff.getChildCount());
        // texts ends every visible TextView with "|", so a staff row with a name and two tags
        // reads as three bar-ended fields.
        assertEquals("张院长|负责人|医生|", texts(staff.getChildAt(0)));
        assertEquals("王会计|财务|", texts(staff.getChildAt(2)));
        assertEquals("刘芳|新|", texts(customers(main).getChildAt(0)));
        assertEquals("赵丽华|", texts(customers(main).getChildAt(9)));

        // The inner ScrollView is scrolled to its bottom first, so the upward drag from 0.8 to 0.2
        // of the visible height reaches the refresh layout; the test expects it to load more,
        // taking the list from 10 to 18.
        ScrollView scroll = main.findViewById(R.id.slv);
        scroll.fullScroll(View.FOCUS_DOWN);
        drag(tab, 0.8f, 0.2f);
        waitUntil(() -> customers(main).getChildCount() == 18);

        // Back at the top, a downward drag replaces the list with the first page again, 10 rows
        // rather than 18 plus more.
        scroll.fullScroll(View.FOCUS_UP);
        drag(tab, 0.2f, 0.8f);
        waitUntil(() -> customers(main).getChildCount() == 10);
    }

    @Test
    public void aDoctorSeesOnlyOwnCustomersAndTheActiveTabReloads() throws Exception {
        // The second account's header and list both count 6, fewer than the 18 the first account
        // sees.
        MainActivity main = outpatientTab("13800000002", 6);
        assertEquals("全部 6 人", text(main.findViewById(R.id.srl), R.id.tv_cus_count));
        assertEquals("冯磊|", texts(customers(main).getChildAt(1)));
        // Clicking the tab that is already selected reloads it; the wait needs both the no-result
        // view hidden and the count back at 6.
        main.findViewById(R.id.rb_item2).performClick();
        waitUntil(() -> main.findViewById(R.id.ll_nofind).getVisibility() == View.GONE && customers(main).getChildCount() == 6);
    }

    @Test
    public void tilesSearchCustomersAndStaffOpenTheirScreens() throws Exception {
        MainActivity main = outpatientTab("13800000002", 6);
        // All three tiles open the same report list; seleceType is the tile's index plus one, so
        // 1, 2 and 3 in this array's order.
        int[] tiles = {R.id.ll_transport, R.id.ll_quickcheck, R.id.ll_reportout};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // next skips permission requests sent to the system, so it returns the screen this
            // click started.
            Intent list = next();
            assertEquals(CheckReportActicity2.class.getName(), screenOf(list));
            assertEquals(i + 1, list.getIntExtra("seleceType", 0));
        }
        main.findViewById(R.id.iv_search).performClick();
        Intent search = next();
        assertEquals(SearchCusActivity.class.getName(), screenOf(search));
        assertEquals(1, search.getIntExtra("type", 0));
        assertEquals("顾客搜索", search.getStringExtra("title"));

        // The -1 default for customer_sex makes a missing extra fail the check instead of matching
        // 0.
        customers(main).getChildAt(0).performClick();
        Intent customer = next();
        assertEquals(CustomerDetailActivity2.class.getName(), screenOf(customer));
        assertEquals("刘芳", customer.getStringExtra("customer_name"));
        assertEquals("13911110002", customer.getStringExtra("customer_phone"));
        assertEquals(3002L, customer.getLongExtra("customer_id", 0));
        assertEquals(1, customer.getIntExtra("customer_sex", -1));

        ((LinearLayout) main.findViewById(R.id.ll_doc_list)).getChildAt(1).findViewById(R.id.iv_head).performClick();
        // The second staff row's head image, not the row itself, opens the clinic screen.
        assertEquals(MineClinicActivity.class.getName(), screenOf(next()));
    }
}
