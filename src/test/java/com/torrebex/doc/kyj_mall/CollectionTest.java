/*
 * Opens the collection screen directly and checks its paged list and manage mode. The first page
 * lists five goods with the off-shelf one last. Swiping the scroll view up loads a sixth and shows
 * the no-more footer. In manage mode, deleting with nothing selected only shows a toast. Deleting
 * one selected card, then all via select-all, removes them from MallArea's collection, and the
 * empty-list view appears. A second test checks that goods the account cannot afford show how many
 * points are still needed.
 */
package com.torrebex.doc.kyj_mall;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.kyj_mall.my_collection.activity.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import docapp.server.MallArea;

import static com.torrebex.doc.kyj_mall.AddressTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My collection, started as the host starts it: paged list, manage, select all, delete. */
public class CollectionTest extends AppTest {

    /**
     * Reads the title from a row built fresh by AddressTest.row, not from the laid-out list.
     */
    static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** A finger drawn from the lower part of the view to its top. */
    static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at 400, moves slightly to 360, then jumps past the top to -400. That
        // is 800 pixels upward overall, enough to scroll the content to its end.
        float[] ys = {400, 360, 0, -400};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        // Lifts where the last move ended, so no extra movement is added.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, -400, 0));
    }

    @Test
    public void collectionPagesAndDeletesTheSelectedGoods() throws Exception {
        loginAs("13800000001");
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = collection.findViewById(R.id.lv_goods);
        // The first page arrives after setup; the adapter is null or empty until then.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("医用冷敷贴", title(list, 0));
        // The off-shelf goods sorts after those on sale, so it is the fifth and last row of the
        // first page.
        assertEquals("off shelf goes last", "一次性医用帽", title(list, 4));
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.rl_undercarriage).getVisibility());
        // Row 2 shows the exchange area.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.rl_exchange).getVisibility());

        swipeUp(collection.findViewById(R.id.sv));
        // The second page adds one item, making 6 in all, and the no-more footer shows it was the
        // last.
        waitUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals("电子血压计", title(list, 5));
        assertEquals(View.VISIBLE, collection.findViewById(R.id.ll_no_more).getVisibility());

        // btn_set switches to manage mode. Deleting with nothing selected only shows a toast, and
        // the server still holds 6.
        collection.findViewById(R.id.btn_set).performClick();
        collection.findViewById(R.id.btn_del_col).performClick();
        waitUntil(() -> "请选择要取消收藏的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, MallArea.collection(101).size());

        // In manage mode, tapping a card selects it. Deleting then removes the first listed goods,
        // which the server holds as id 7.
        row(list, 0).findViewById(R.id.goods_card).performClick();
        collection.findViewById(R.id.btn_del_col).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 5);
        assertEquals(5, MallArea.collection(101).size());
        assertTrue(!MallArea.collection(101).contains(7L));

        // Select-all followed by delete empties the collection. The list is replaced by ll_nofind.
        collection.findViewById(R.id.cb_check_all).performClick();
        collection.findViewById(R.id.btn_del_col).performClick();
        waitUntil(() -> collection.findViewById(R.id.ll_nofind).getVisibility() == View.VISIBLE);
        assertEquals(0, MallArea.collection(101).size());
    }

    @Test
    public void goodsTheDoctorCannotAffordOfferToEarnPoints() throws Exception {
        loginAs("13800000001");
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = collection.findViewById(R.id.lv_goods);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View stethoscope = row(list, 3);
        assertEquals("听诊器", ((TextView) stethoscope.findViewById(R.id.tv_title)).getText().toString());
        // Row 3 shows the earn-points area, with the points still needed in tv_still_need_point.
        assertEquals(View.VISIBLE, stethoscope.findViewById(R.id.rl_earn_points).getVisibility());
        assertEquals("300", ((TextView) stethoscope.findViewById(R.id.tv_still_need_point)).getText().toString());
    }
}
