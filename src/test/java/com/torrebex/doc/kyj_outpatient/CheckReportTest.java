/*
 * Opens the report list screen directly, with the starting tab given in the "seleceType" extra,
 * after logging in as one of three test users. shown finds the list inside whichever of the three
 * tagged fragments is visible, and listed waits until it has the expected row count. Rows are
 * compared as their texts joined with "|". The tests cover listing by tab and reloading the active
 * tab, navigation from a card, and how a doctor's rows and a finance user's rows differ in layout.
 */
package com.torrebex.doc.kyj_outpatient;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.checkReport.CheckReportActicity2;
import com.torrebex.doc.kyj_outpatient.children.look_pdf.LookPdfReportActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;
import com.torrebex.doc.kyj_outpatient.children.search.SearchCusActivity;

import org.junit.Test;

import java.util.List;

import docapp.server.OutpatientArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The report lists by status (CheckReportActicity2), opened as the outpatient tab's tiles open them. */
public class CheckReportTest extends OutpatientTest {

    /** The list of the tab shown now. */
    private static ListView shown(CheckReportActicity2 screen) {
        // The tags are checked in order and the first fragment that is not hidden wins; if none is
        // added and visible, the result is null.
        for (String tag : new String[]{"fragment1", "fragment2", "fragment3"}) {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && !f.isHidden()) return f.getView().findViewById(R.id.rlv_list);
        }
        return null;
    }

    /** Waits until the shown tab lists this many reports, and returns them. */
    private static List<View> listed(CheckReportActicity2 screen, int count) {
        // Each poll looks up the visible list again, so switching tabs while waiting is handled.
        waitUntil(() -> shown(screen).getAdapter() != null && rows(shown(screen)).size() == count);
        return rows(shown(screen));
    }

    private static CheckReportActicity2 openTab(String phone, int tab) throws Exception {
        loginAs(phone);
        // Tab 3 selects rb3, as the first test asserts.
        return open(CheckReportActicity2.class, new Intent().putExtra("seleceType", tab));
    }

    @Test
    public void tabsListTheReportsByStatusAndTheActiveTabReloadsOnATap() throws Exception {
        CheckReportActicity2 screen = openTab("13800000001", 3);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb3)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_pos3).getVisibility());
        List<View> reported = listed(screen, 10);
        // A yyyy-mm-dd date and the fixed name field after it are stripped, so the comparison does
        // not depend on when the data was made.
        assertEquals("林小雨|全部已出|血常规|共1个检验项目|合计 ¥108.00|2项异常|", texts(reported.get(0)).replaceAll("\\d{4}-\\d\\d-\\d\\d\\|张院长\\|", ""));
        assertTrue(texts(reported.get(2)).startsWith("郑秀英|部分已出|凝血四项|血常规|"));

        screen.findViewById(R.id.rb2).performClick();
        List<View> speeding = listed(screen, 3);
        assertTrue(texts(speeding.get(0)).contains("加速检验中"));

        // Calls labReports on the first order with status 31; after that the second tab should
        // list one fewer row.
        OutpatientArea.labReports(OutpatientArea.orders().stream().filter(o -> o.status == 31).findFirst().get().id);
        // Tapping the tab that is already checked must reload it, since the count is expected to
        // fall from 3 to 2.
        screen.findViewById(R.id.rb2).performClick();
        listed(screen, 2);
    }

    @Test
    public void aReportCardOpensTheReportItsPdfIconThePdfAndSearchTheReportSearch() throws Exception {
        CheckReportActicity2 screen = openTab("13800000001", 3);
        View first = listed(screen, 10).get(0);
        first.findViewById(R.id.ll_card).performClick();
        Intent detail = next();
        assertEquals(ReportDetailActivity.class.getName(), screenOf(detail));
        // The first row of tab 3 is order 5015, and the card passes that id as a long extra.
        assertEquals(5015L, detail.getLongExtra("order_id", 0));

        first.findViewById(R.id.iv_pdf).performClick();
        Intent pdf = next();
        assertEquals(LookPdfReportActivity.class.getName(), screenOf(pdf));
        assertEquals(5015L, pdf.getLongExtra("order_id", 0));
        // The PDF path passed on must equal the one the server stores for that order.
        assertEquals(OutpatientArea.orders().stream().filter(o -> o.id == 5015).findFirst().get().pdfUrl, pdf.getStringExtra("pdf_path"));
        assertEquals(99, pdf.getIntExtra("report_state", 0));
        assertEquals("林小雨", pdf.getStringExtra("patient_name"));

        screen.findViewById(R.id.iv_search).performClick();
        Intent search = next();
        assertEquals(SearchCusActivity.class.getName(), screenOf(search));
        // The search screen is opened with type 2 and its title in extras.
        assertEquals(2, search.getIntExtra("type", 0));
        assertEquals("报告搜索", search.getStringExtra("title"));
    }

    @Test
    public void aDoctorSeesOwnReportsWithoutTheMoney() throws Exception {
        CheckReportActicity2 screen = openTab("13800000002", 3);
        for (View row : listed(screen, 10)) {
            // Every row this doctor sees ends with the doctor's own name.
            assertTrue(texts(row).endsWith("李医生|"));
            // The money is INVISIBLE rather than GONE, so the view still takes up its space.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_total_money).getVisibility());
        }
        screen.findViewById(R.id.rb1).performClick();
        // Tab 1 lists two reports; the first shows its report time but hides its total money
        // block.
        View preparing = listed(screen, 2).get(0);
        assertEquals(View.INVISIBLE, preparing.findViewById(R.id.ll_total_money).getVisibility());
        assertEquals(View.VISIBLE, preparing.findViewById(R.id.ll_report_time1).getVisibility());
    }

    @Test
    public void financeGetsPlainRowsWithMoneyButNoPdfOrReportTime() throws Exception {
        CheckReportActicity2 screen = openTab("13800000003", 3);
        View row = listed(screen, 10).get(0);
        // The finance layout has no PDF icon at all, so the lookup returns null rather than a
        // hidden view.
        assertNull(row.findViewById(R.id.iv_pdf));
        assertTrue(texts(row).contains("全部报告已出"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_total_money).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ll_report_time1).getVisibility());
    }
}
