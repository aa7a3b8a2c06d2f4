/*
 * Opens the report picker from the home tab and checks what its rows and search box do. Tapping a
 * row opens WebViewActivity, either to ask for an interpretation or to read an answered one. The
 * row's detail button opens ReportDetailActivity, which loads the examiner's name. search sets the
 * keyword and fires the keyboard's search action. A matching keyword narrows the list to its hits,
 * a keyword with no hits empties it, and a blank keyword restores the full first page.
 * openFromHome sets the screen and list fields, so each test calls it first.
 */
package com.torrebex.doc.kyj_home;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.kyj_home.children.interpretation.SelectReportActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.torrebex.doc.kyj_home.Ui.row;
import static com.torrebex.doc.kyj_home.Ui.rows;
import static com.torrebex.doc.kyj_home.Ui.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectReportTest extends AppTest {

    private SelectReportActivity screen;
    private ListView list;

    /**
     * Fills the box, then sends IME_ACTION_SEARCH to it, as the keyboard's search key would. The
     * screen's editor action handling reacts to that, not to the text change.
     */
    private void search(String keyword) {
        EditText box = (EditText) screen.findViewById(R.id.et_key);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void openFromHome() throws Exception {
        MainActivity main = HomeTabTest.openHome("13800000002");
        main.findViewById(R.id.ll_interpretation).performClick();
        screen = Robolectric.buildActivity(SelectReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = (ListView) screen.findViewById(R.id.rlv_list);
        // A first page of 10 reports; only the last page ends with the end row.
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void aReportAsksForOrReadsItsInterpretationAndOpensItself() throws Exception {
        openFromHome();
        assertEquals("刘芳", text(row(list, 0), R.id.tv_name));
        // tapRow reports the position counting the header, as a real tap on the list would.
        tapRow(list, 0);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("申请解读", ask.getStringExtra("title"));
        // Row 0 has no interpretation yet, so the page asks for one. Its URL carries a token and
        // ends with the doctor's id.
        assertTrue(ask.getStringExtra("pay_url").startsWith("https://admin.reports.example/client/b/ask_question/5005?token="));
        assertTrue(ask.getStringExtra("pay_url").endsWith("&doctor_id=102"));

        // Row 1 already has an interpretation, so it opens the detail page instead of the ask
        // page.
        tapRow(list, 1);
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals("解读详情", answer.getStringExtra("title"));
        assertTrue(answer.getStringExtra("pay_url").startsWith("https://admin.reports.example/client/b/question/report_detail/"));

        // The row's own detail button bypasses the item click and opens the report screen with its
        // order id.
        row(list, 1).findViewById(R.id.tv_report_detail).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(5002L, report.getLongExtra("order_id", 0));
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, report).setup().get();
        // The examiner's name arrives after the detail screen loads the report, hence the wait.
        waitUntil(() -> text(detail, R.id.tv_examiner_name).equals("王建国"));
    }

    @Test
    public void aSearchFiltersOneWithoutHitsShowsNoneAndAnEmptySearchShowsAllAgain() throws Exception {
        openFromHome();
        search("刘");
        // One hit plus the end row, since a single page is also the last page.
        waitUntil(() -> rows(list) == 1 + 1);
        assertEquals("刘芳", text(row(list, 0), R.id.tv_name));
        search("不存在的人");
        // Not awaited: row() idles the main looper and lays the list out. Row 0 then has no
        // tv_name and the count is 0, with no end row for an empty result.
        assertNull("the list lays out with its old rows gone", row(list, 0).findViewById(R.id.tv_name));
        assertEquals(0, rows(list));
        search("刘");
        waitUntil(() -> rows(list) == 1 + 1);
        assertEquals("刘芳", text(row(list, 0), R.id.tv_name));
        // A keyword of only spaces brings back the unfiltered first page of 10.
        search("  ");
        waitUntil(() -> rows(list) == 10);
    }
}
