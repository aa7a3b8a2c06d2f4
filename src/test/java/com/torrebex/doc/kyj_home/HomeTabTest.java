package com.torrebex.doc.kyj_home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import docapp.server.HomeArea;

import static org.junit.Assert.assertEquals;

public class HomeTabTest extends AppTest {

    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    @Test
    public void dashboardShowsTheServersDataAndPullReloadsIt() throws Exception {
        loginAs("13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !text(R.id.tv_message_title).isEmpty());
        System.out.println("title=" + text(R.id.tv_message_title) + " salesman=" + text(R.id.tv_salesman) + " unpay=" + text(R.id.tv_unpay_count) + " q=" + text(R.id.tv_question_count) + " appoint=" + text(R.id.tv_appoint_msg));
        assertEquals("2", text(R.id.tv_unpay_count));
        View srl = main.findViewById(R.id.srl);
        System.out.println("srl h=" + srl.getHeight() + " w=" + srl.getWidth() + " shown=" + srl.isShown() + " child0=" + ((android.view.ViewGroup) srl).getChildAt(0) + " h0=" + ((android.view.ViewGroup) srl).getChildAt(0).getHeight()+ " c2=" + ((android.view.ViewGroup) srl).getChildAt(2) + " canUp=" + ((android.view.ViewGroup) srl).getChildAt(2).canScrollVertically(-1));
        HomeArea.markPaid(7003);
        drag(main.findViewById(R.id.srl), 600);
        waitUntil(() -> text(R.id.tv_unpay_count).equals("1"));
    }
}
