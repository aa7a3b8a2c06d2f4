/*
 * Opens customer detail directly, after logging in as a doctor, with a stub server patient's id,
 * name, phone and sex in extras. history waits for the history list to reach a row count. The
 * profile header is read from the list adapter, and its texts are joined with "|". The tests cover
 * the header and paging, masked fields, dialing, editing the medical history with its result
 * passed back by hand, keyword search, opening a report and its PDF, and refusing another doctor's
 * customer.
 */
package com.torrebex.doc.kyj_outpatient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerHistoryEditActivity;
import com.torrebex.doc.kyj_outpatient.children.look_pdf.LookPdfReportActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import docapp.server.OutpatientArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer detail (CustomerDetailActivity2) as the outpatient tab's customer rows open it. */
public class CustomerDetailTest extends OutpatientTest {

    private static CustomerDetailActivity2 customer(String doctorPhone, String name) throws Exception {
        loginAs(doctorPhone);
        OutpatientArea.Patient p = OutpatientArea.patient(name);
        // Sex is passed as 0 only when the stored value equals the male string; any other value,
        // unknown included, gives 1.
        return open(CustomerDetailActivity2.class, new Intent().putExtra("customer_id", p.id)
                .putExtra("customer_name", p.name).putExtra("customer_phone", p.tel)
                .putExtra("customer_sex", "男".equals(p.sex) ? 0 : 1));
    }

    private static List<View> history(CustomerDetailActivity2 screen, int count) {
        ListView list = screen.findViewById(R.id.lv_history);
        // Waits both for an adapter and for exactly this many rows, so a half-loaded page does not
        // count.
        waitUntil(() -> list.getAdapter() != null && rows(list).size() == count);
        return rows(list);
    }

    /** The customer's profile, the list's header. */
    private static View headerView(Activity screen) {
        // The profile is taken from adapter position 1 and inflated fresh without a parent view.
        return ((ListView) screen.findViewById(R.id.lv_history)).getAdapter().getView(1, null, null);
    }

    private static String header(Activity screen) {
        return texts(headerView(screen));
    }

    @Test
    public void profileAndPagedHistoryOfTheCustomer() throws Exception {
        CustomerDetailActivity2 screen = customer("13800000002", "王建国");
        List<View> first = history(screen, 3);
        // Age is the plain difference between the current year and 1968, so the month of birth
        // plays no part.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1968;
        assertEquals("王建国", text(screen.getWindow().getDecorView(), R.id.tv_top_title));
        // The header string is the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(header(screen), header(screen).contains("男|年龄|" + age + "|13911110001|"));
        assertTrue(header(screen).contains("病史/家族史|高血压5年，规律服药|"));
        assertTrue(texts(first.get(0)).contains("冷链运输中"));
        assertTrue(texts(first.get(1)).contains("加速检验中"));
        assertEquals(View.INVISIBLE, first.get(0).findViewById(R.id.ll_total_money).getVisibility());

        // Scrolling to the end loads the next page, so the history grows from 3 rows to 4.
        scrollToEnd(screen.findViewById(R.id.lv_history));
        List<View> all = history(screen, 4);
        assertTrue(texts(all.get(3)).contains("共6个检验项目"));
    }

    @Test
    public void unknownSexAndAgeShowMasked() throws Exception {
        CustomerDetailActivity2 screen = customer("13800000002", "陈默");
        history(screen, 1);
        assertTrue(header(screen), header(screen).contains("|**|年龄|**|"));
    }

    @Test
    public void callDialsTheCustomerOrTheServiceLineForAMaskedNumber() throws Exception {
        CustomerDetailActivity2 screen = customer("13800000002", "王建国");
        history(screen, 3);
        headerView(screen).findViewById(R.id.ll_call_phone).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110001", dial.getDataString());

        CustomerDetailActivity2 masked = customer("13800000002", "冯磊");
        history(masked, 1);
        // For this customer the phone view itself is tapped, and a masked number dials the service
        // line instead.
        headerView(masked).findViewById(R.id.customer_phone).performClick();
        assertEquals("tel:4000000000", next().getDataString());
    }

    @Test
    public void editedHistoryIsSavedAndShownOnReturn() throws Exception {
        CustomerDetailActivity2 screen = customer("13800000001", "刘芳");
        history(screen, 1);
        headerView(screen).findViewById(R.id.ll_edite_history).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CustomerHistoryEditActivity.class.getName(), screenOf(request.intent));
        assertEquals("刘芳", request.intent.getStringExtra("name"));
        // A customer without a history passes an empty string, not a missing extra.
        assertEquals("", request.intent.getStringExtra("med_history"));

        CustomerHistoryEditActivity edit = open(CustomerHistoryEditActivity.class, request.intent);
        ((EditText) edit.findViewById(R.id.et_content)).setText("青霉素过敏");
        // The counter shows the 5 characters typed against a limit of 200.
        assertEquals("5/200", text(edit.getWindow().getDecorView(), R.id.tv_current_count));
        edit.findViewById(R.id.btn_set).performClick();
        // The test waits for the editor to finish before checking the toast and the server's
        // stored history.
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("青霉素过敏", OutpatientArea.patient("刘芳").medHistory);

        // Passing the editor's result back updates the header without reloading the screen; the
        // fresh screen opened afterwards shows that the value also comes back from the server.
        shadowOf(screen).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(header(screen).contains("病史/家族史|青霉素过敏|"));
        CustomerDetailActivity2 again = customer("13800000001", "刘芳");
        history(again, 1);
        assertTrue(header(again).contains("病史/家族史|青霉素过敏|"));
    }

    @Test
    public void keywordSearchNarrowsTheHistory() throws Exception {
        CustomerDetailActivity2 screen = customer("13800000002", "王建国");
        history(screen, 3);
        screen.findViewById(R.id.iv_img2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText keyword = dialog.findViewById(R.id.et_search_content);
        keyword.setText("甲状腺");
        // Sending the search editor action runs the search as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(history(screen, 1).get(0)).contains("甲状腺功能"));
    }

    @Test
    public void aReportRowOpensTheReportAndItsPdf() throws Exception {
        CustomerDetailActivity2 screen = customer("13800000002", "王建国");
        history(screen, 3).get(2).findViewById(R.id.ll_card).performClick();
        Intent detail = next();
        assertEquals(ReportDetailActivity.class.getName(), screenOf(detail));
        // The third history row is order 5002, and its PDF carries report state 32.
        assertEquals(5002L, detail.getLongExtra("order_id", 0));
        history(screen, 3).get(2).findViewById(R.id.iv_pdf).performClick();
        Intent pdf = next();
        assertEquals(LookPdfReportActivity.class.getName(), screenOf(pdf));
        assertEquals("王建国", pdf.getStringExtra("patient_name"));
        assertEquals(32, pdf.getIntExtra("report_state", 0));
    }

    @Test
    public void anotherDoctorsCustomerIsRefused() throws Exception {
        customer("13800000002", "赵丽华");
        // The only effect checked is the toast that refuses the customer.
        waitUntil(() -> "顾客不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
