/*
 * Opens the voucher list through the mine tab's third tab and its voucher section, then checks
 * what it lists. The first test checks the default tab's order, a category filter, a date filter,
 * the second tab, and the range table that a voucher opens. The second test checks that an empty
 * tab shows its no-data view. The helpers re-read the list view each time, and row inflates a
 * fresh row through the adapter.
 */
package com.torrebex.doc.kyj_mine;

import android.view.View;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.gift_voucher.MineVoucherActivity2;
import com.torrebex.doc.kyj_mine.gift_voucher.activity.VoucherUseProjectActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** "我的礼品券": the three tabs of the doctor's vouchers, a category filter, and a voucher's range table. */
public class VouchersTest extends MineTest {

    private MineVoucherActivity2 openVouchers(String phone) throws Exception {
        openMine(phone);
        mine.findViewById(R.id.rb_tab3).performClick();
        // The voucher section exists only after the third tab is shown, so the test waits for it
        // before tapping.
        waitUntil(() -> mine.findViewById(R.id.ll_my_voucher) != null);
        return launch(tap(main, mine.findViewById(R.id.ll_my_voucher).findViewById(R.id.ll_sum), MineVoucherActivity2.class.getName()));
    }

    private static ListView list(MineVoucherActivity2 screen) {
        return screen.findViewById(R.id.lv_vouchers);
    }

    /** Voucher rows shown (the list's footer aside). */
    private static int shown(MineVoucherActivity2 screen) {
        // When the list has footers its adapter count includes them; for example, 3 vouchers plus
        // 1 footer give a count of 4 and so 3 shown.
        return list(screen).getAdapter().getCount() - list(screen).getFooterViewsCount();
    }

    private static View row(MineVoucherActivity2 screen, int i) {
        return list(screen).getAdapter().getView(i, null, list(screen));
    }

    @Test
    public void tabsAndCategoriesListTheDoctorsVouchers() throws Exception {
        MineVoucherActivity2 vouchers = openVouchers("13800000001");
        // The list is checked for null first because it may not exist yet when polling starts.
        waitUntil(() -> list(vouchers) != null && shown(vouchers) == 3);
        // Newest first: LP-0001 (100, general), LP-0002 (200, gene), then the activity voucher by its name.
        assertEquals("LP-0001", text(row(vouchers, 0), R.id.tv_title));
        assertEquals("200", text(row(vouchers, 1), R.id.tv_money));
        assertEquals("春季活动券", text(row(vouchers, 2), R.id.tv_title));

        // This category filter leaves only the second voucher from the default tab.
        vouchers.findViewById(R.id.rb_jiyin).performClick();
        waitUntil(() -> shown(vouchers) == 1);
        assertEquals("LP-0002", text(row(vouchers, 0), R.id.tv_title));
        vouchers.findViewById(R.id.rb_last).performClick(); // issued in the last 30 days
        waitUntil(() -> shown(vouchers) == 2);

        vouchers.findViewById(R.id.rb2).performClick();
        // After a tab switch the list and its adapter are looked up again, because either may not
        // be there yet.
        waitUntil(() -> list(vouchers) != null && list(vouchers).getAdapter() != null && shown(vouchers) == 2);
        assertEquals(View.VISIBLE, vouchers.findViewById(R.id.iv_pos2).getVisibility());
        // On the second tab, the first row shows its use view.
        assertEquals(View.VISIBLE, row(vouchers, 0).findViewById(R.id.iv_use).getVisibility());

        VoucherUseProjectActivity range = launch(tap(vouchers, row(vouchers, 0).findViewById(R.id.iv_look_project),
                VoucherUseProjectActivity.class.getName()));
        ListView items = range.findViewById(R.id.lv_project);
        waitUntil(() -> items.getAdapter() != null);
        // The voucher's range table has six rows; the row at position 1 is checked by name and
        // series.
        assertEquals(6, items.getAdapter().getCount());
        assertEquals("MTHFR 叶酸代谢基因", text(items.getAdapter().getView(1, null, items), R.id.tv_name));
        assertEquals("营养代谢", text(items.getAdapter().getView(1, null, items), R.id.tv_series));
    }

    @Test
    public void aTabWithoutVouchersSaysSo() throws Exception {
        MineVoucherActivity2 vouchers = openVouchers("13800000002");
        // This doctor's default tab lists two vouchers, while the third tab has none.
        waitUntil(() -> list(vouchers) != null && shown(vouchers) == 2);
        vouchers.findViewById(R.id.rb3).performClick();
        waitUntil(() -> list(vouchers) != null && vouchers.findViewById(R.id.ll_nofind).getVisibility() == View.VISIBLE);
        assertEquals(0, shown(vouchers));
    }
}
