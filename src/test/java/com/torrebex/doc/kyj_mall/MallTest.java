/*
 * Opens the mall and checks its points tab and e-point tab, then a goods detail screen. The points
 * tab's grid shows a first page of 10 cards, and selecting the last card loads an 11th. Switching
 * to tab 3 adds the f3 fragment and only hides f1, so f1's grid can still be tapped to open a
 * goods detail. On the detail screen, tapping spec 2 changes the price and stock. The collect
 * toggle adds and removes the goods in MallArea, and exchange starts the order form with the goods
 * and chosen spec.
 */
package com.torrebex.doc.kyj_mall;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.kyj_mall.goods_detail.activity.FillOrderActivity;
import com.torrebex.doc.kyj_mall.goods_detail.activity.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import docapp.server.MallArea;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall (started as the host starts it) with its tabs and paged goods grid, and goods detail. */
public class MallTest extends AppTest {

    /**
     * The header-and-footer grid wraps its adapter. Unwrapping gives the goods cards alone, so
     * counts and positions skip the header and footer.
     */
    static ListAdapter cards(GridViewWithHeaderAndFooter grid) {
        return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void mallTabsPageTheGoodsAndOpenTheDetail() throws Exception {
        loginAs("13800000001");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        // Tab fragments are found by tag; f1 holds the points goods grid.
        GridViewWithHeaderAndFooter grid = mall.getSupportFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.gv_tab);
        waitUntil(() -> grid.getAdapter() != null && cards(grid).getCount() > 0);
        assertEquals("page 1 of the points goods", 10, cards(grid).getCount());
        View first = cards(grid).getView(0, null, grid);
        assertEquals("医用外科口罩(50只)", text(first, R.id.tv_title));
        assertEquals("100 积分", text(first, R.id.tv_price));

        // Selecting the last card scrolls the grid to its end, which loads the next page: 10 + 1 =
        // 11.
        grid.setSelection(cards(grid).getCount() - 1);
        waitUntil(() -> cards(grid).getCount() == 11);

        mall.findViewById(R.id.rb_tab3).performClick();
        // f3 is created only when its tab is first chosen, so the test waits for it to appear.
        waitUntil(() -> mall.getSupportFragmentManager().findFragmentByTag("f3") != null);
        GridViewWithHeaderAndFooter grid3 = mall.getSupportFragmentManager().findFragmentByTag("f3").getView().findViewById(R.id.gv_tab);
        waitUntil(() -> grid3.getAdapter() != null && cards(grid3).getCount() > 0);
        assertEquals("the e-point goods", 2, cards(grid3).getCount());
        assertEquals("50.00 元", text(cards(grid3).getView(0, null, grid3), R.id.tv_e_point));
        // Switching tabs hides f1 rather than removing it, so its grid and adapter are still used
        // below.
        assertTrue(mall.getSupportFragmentManager().findFragmentByTag("f1").isHidden());

        // Card 1 on the points tab is goods 2, so its click starts the detail with goods_id 2.
        cards(grid).getView(1, null, grid).performClick();
        Intent detail = shadowOf(mall).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("goods_id", -1));
    }

    @Test
    public void goodsDetailShowsSpecsCollectsAndExchangesTheChosenSpec() throws Exception {
        loginAs("13800000001");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_id", 1L)).setup().get();
        // The detail's points and balance arrive later, so the wait targets that text first.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_my_point).contains("1200"));
        assertEquals("医用外科口罩(50只)", text(detail.getWindow().getDecorView(), R.id.tv_goods_name));
        assertEquals("我的积分 1200    余额 35.50 元", text(detail.getWindow().getDecorView(), R.id.tv_my_point));
        assertEquals("100 积分", text(detail.getWindow().getDecorView(), R.id.tv_price));
        // The view with id 2 is a spec option. Tapping it changes price and stock, and the
        // exchange below carries spec_id 2.
        detail.findViewById(2).performClick();
        assertEquals("150 积分", text(detail.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("库存 30", text(detail.getWindow().getDecorView(), R.id.tv_stock));

        TextView collect = detail.findViewById(R.id.tv_collect);
        assertEquals("收藏", collect.getText().toString());
        // Each tap toggles collecting, and MallArea's collection for the account follows. The
        // second tap also ends in a toast saying the goods is no longer collected.
        collect.performClick();
        waitUntil(() -> collect.getText().toString().equals("已收藏"));
        assertTrue(MallArea.collection(101).contains(1L));
        collect.performClick();
        waitUntil(() -> collect.getText().toString().equals("收藏"));
        assertFalse(MallArea.collection(101).contains(1L));
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        // Exchange starts FillOrderActivity with the goods and the spec chosen above.
        detail.findViewById(R.id.btn_exchange).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(FillOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1L, order.getLongExtra("goods_id", -1));
        assertEquals(2L, order.getLongExtra("spec_id", -1));
    }
}
