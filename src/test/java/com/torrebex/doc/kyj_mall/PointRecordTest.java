/*
 * Opens the points and e-points record screens with no extras, and checks paging, filtering by
 * tab, recreation and the empty state. rows unwraps the HeaderViewListAdapter that RefreshListView
 * wraps around its data, so counts exclude header and footer views. amount inflates one row and
 * reads its amount text. scrollToEnd imitates the end of a fling, which makes the list load its
 * next page.
 */
package com.torrebex.doc.kyj_mall;

import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.kyj_mall.Integral_record.IntegralRecordActivity;
import com.torrebex.doc.kyj_mall.ePoint_record.EpointRecordActivity;
import com.torrebex.doc.widgetview.RefreshListView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Points and e-points records, started as the mine tab's mall card starts them (no extras). */
public class PointRecordTest extends AppTest {

    static ListAdapter rows(RefreshListView list) {
        // getWrappedAdapter drops the header and footer rows that the refresh list adds, so
        // positions start at the first record.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String amount(RefreshListView list, int row) {
        return ((TextView) rows(list).getView(row, null, list).findViewById(R.id.tv_integral_info)).getText().toString();
    }

    /** Scrolls the list to its end and lets it settle, as a user's fling does. */
    static void scrollToEnd(RefreshListView list) {
        // The last position is selected and the list is given a fixed 480x800 size and laid out,
        // so its visible range reaches the end before idle is reported.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Reporting the idle scroll state is the cue the list takes to load the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pointsRecordPagesAndFiltersByTab() throws Exception {
        loginAs("13800000001");
        IntegralRecordActivity activity = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        RefreshListView all = pages.getItem(0).getView().findViewById(R.id.rlv_list);
        waitUntil(() -> rows(all).getCount() > 0);
        // The first page holds 15 records, and row 0 is the 400-point spend.
        assertEquals(15, rows(all).getCount());
        assertEquals("-400", amount(all, 0));
        assertEquals("+100", amount(all, 1));

        scrollToEnd(all);
        waitUntil(() -> rows(all).getCount() > 15);
        // The second page adds 2 records and one closing row, so 15 + 2 + 1 = 18.
        assertEquals("17 records and the no-more row", 18, rows(all).getCount());

        // The spending radio button moves the pager to page 2, whose fragment loads only negative
        // entries.
        activity.findViewById(R.id.rb_reduce).performClick();
        waitUntil(() -> pages.getItem(2).getView() != null && rows(pages.getItem(2).getView().findViewById(R.id.rlv_list)).getCount() > 0);
        RefreshListView spent = pages.getItem(2).getView().findViewById(R.id.rlv_list);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, rows(spent).getCount());
        assertEquals("-400", amount(spent, 0));
    }

    @Test
    public void aRecreatedScreenKeepsEachTabsRecords() throws Exception {
        loginAs("13800000001");
        ActivityController<IntegralRecordActivity> screen = Robolectric.buildActivity(IntegralRecordActivity.class).setup();
        screen.get().findViewById(R.id.rb_reduce).performClick();
        allAnswered();
        IntegralRecordActivity activity = screen.recreate().get();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the spending tab's fragment after recreation.
        Fragment spent = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2");
        waitUntil(() -> spent.getView() != null && rows(spent.getView().findViewById(R.id.rlv_list)).getCount() > 0);
        allAnswered();
        // The recreated spending tab still shows its 2 entries.
        assertEquals(2, rows(spent.getView().findViewById(R.id.rlv_list)).getCount());
    }

    @Test
    public void ePointRecordShowsTheBalanceLedger() throws Exception {
        loginAs("13800000001");
        EpointRecordActivity activity = Robolectric.buildActivity(EpointRecordActivity.class).setup().get();
        RefreshListView list = activity.findViewById(R.id.rlv_list);
        waitUntil(() -> rows(list).getCount() > 0);
        assertEquals(2, rows(list).getCount());
        // The two entries net to 50.00 - 14.50 = 35.50, the e-point balance the mine tab shows for
        // this login.
        assertEquals("-14.50", amount(list, 0));
        assertEquals("+50.00", amount(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_empty).getVisibility());
    }

    @Test
    public void ePointRecordOfADoctorWithoutEntriesShowsTheEmptyState() throws Exception {
        loginAs("13800000002");
        EpointRecordActivity activity = Robolectric.buildActivity(EpointRecordActivity.class).setup().get();
        // A doctor with no entries gets the empty view and no rows.
        waitUntil(() -> activity.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows((RefreshListView) activity.findViewById(R.id.rlv_list)).getCount());
    }
}
