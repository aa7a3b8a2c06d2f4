/*
 * Opens the reservation list from the home tab and checks its two rows. Only the first shows the
 * cancel area, and the second hides both its cancel and note areas. Calling goes through a confirm
 * dialog to a dial intent. Answering the cancel dialog with its cancel button closes it, and a
 * later refresh still lists both reservations. openFromHome fills the screen and list fields each
 * test works on, so every test calls it first.
 */
package com.torrebex.doc.kyj_home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_home.children.reservation.ReservationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.torrebex.doc.kyj_home.Ui.dialogWith;
import static com.torrebex.doc.kyj_home.Ui.drag;
import static com.torrebex.doc.kyj_home.Ui.row;
import static com.torrebex.doc.kyj_home.Ui.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReservationListTest extends AppTest {

    /**
     * Set by openFromHome and read by both tests.
     */
    private ReservationListActivity screen;
    private ListView list;

    private void openFromHome() throws Exception {
        MainActivity main = HomeTabTest.openHome("13800000002");
        main.findViewById(R.id.ll_appoint).performClick();
        screen = Robolectric.buildActivity(ReservationListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (ListView) screen.findViewById(R.id.rlv_list);
        // The account has exactly two reservations. The wait ends when the list holds both.
        waitUntil(() -> rows(list) == 2);
    }

    @Test
    public void onlyTheOwnReservationCanBeCancelledOrCalledAbout() throws Exception {
        openFromHome();
        assertEquals("李医生", text(row(list, 0), R.id.tv_doctor_name));
        assertEquals("已收到您的预约，请稍等马上确认", text(row(list, 0), R.id.tv_msg_content));
        // Row 0's cancel area is visible; row 1's is GONE, so only row 0 can be cancelled.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_can).getVisibility());
        assertEquals("陈医生", text(row(list, 1), R.id.tv_doctor_name));
        assertEquals("预约确认完毕，我正火速赶来", text(row(list, 1), R.id.tv_msg_content));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_can).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_note).getVisibility());

        row(list, 0).findViewById(R.id.tv_call_me).performClick();
        // The confirm dialog is found as the showing dialog that holds tv_conten. Its confirm
        // button leads to the dial intent checked below.
        dialogWith(R.id.tv_conten).findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000011", dial.getDataString());
    }

    @Test
    public void aCancelAnsweredNoKeepsTheReservation() throws Exception {
        openFromHome();
        row(list, 0).findViewById(R.id.tv_cancel).performClick();
        // dialogWith returns a Dialog, but text needs a view, so the dialog's decor view is
        // passed.
        assertEquals("确定取消预约吗？", text(dialogWith(R.id.tv_conten).getWindow().getDecorView(), R.id.tv_conten));
        dialogWith(R.id.tv_conten).findViewById(R.id.tv_cancel).performClick();
        // dialogWith returns null once no showing dialog holds tv_conten, which proves the cancel
        // button dismissed it.
        assertNull(dialogWith(R.id.tv_conten));

        // The pull down reloads from the server. Two rows with the same first doctor show the
        // cancellation never reached it.
        drag(list, 400);
        waitUntil(() -> rows(list) == 2);
        assertEquals("李医生", text(row(list, 0), R.id.tv_doctor_name));
    }
}
