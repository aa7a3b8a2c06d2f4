package com.torrebex.doc.kyj_outpatient;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.checkReport.CheckReportActicity2;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The report lists by status (CheckReportActicity2), as the outpatient tab's tiles open them. */
public class CheckReportTest extends OutpatientTest {

    private static ListView shownList(CheckReportActicity2 screen) {
        for (String tag : new String[]{"fragment1", "fragment2", "fragment3"}) {
            android.support.v4.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && !f.isHidden()) return f.getView().findViewById(R.id.rlv_list);
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        loginAs("13800000001");
        CheckReportActicity2 screen = open(CheckReportActicity2.class, new Intent().putExtra("seleceType", 3));
        waitUntil(() -> shownList(screen) != null && shownList(screen).getAdapter() != null && rows(shownList(screen)).size() > 0);
        List<View> rows = rows(shownList(screen));
        for (View r : rows) System.out.println("ROW " + texts(r));
        screen.findViewById(R.id.rb1).performClick();
        waitUntil(() -> rows(shownList(screen)).size() > 0 && texts(rows(shownList(screen)).get(0)).contains("冷链"));
        for (View r : rows(shownList(screen))) System.out.println("ROW1 " + texts(r));
        screen.findViewById(R.id.rb1).performClick();
        waitUntil(() -> rows(shownList(screen)).size() > 0);
        for (View r : rows(shownList(screen))) System.out.println("ROW1b " + texts(r));
    }
}
