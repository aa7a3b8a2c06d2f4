/*
 * Robolectric tests of the report detail screen, opened as the report rows open it, with a long
 * order_id extra. Each test logs in with a phone number, starts the screen through report(), then
 * checks the joined view texts, which blocks are visible or gone, and the intents that its buttons
 * start. Expected values such as the sample date, image list and read flag come from
 * OutpatientArea's order data. The visible blocks depend on the order's report state and on the
 * account logged in.
 */
package com.torrebex.doc.kyj_outpatient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.look_pdf.LookPdfReportActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportBarDetailActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;
import com.torrebex.doc.tools.BigImgActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.WeChatShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import docapp.server.OutpatientArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Report detail (ReportDetailActivity) as the report rows open it: {order_id}. */
public class ReportDetailTest extends OutpatientTest {

    /**
     * The order id goes in as a long. The refused-order test also passes 5007L rather than 5007,
     * so the extra has the same type in every test.
     */
    private static ReportDetailActivity report(String doctorPhone, long orderId) throws Exception {
        loginAs(doctorPhone);
        ReportDetailActivity screen = open(ReportDetailActivity.class, new Intent().putExtra("order_id", orderId));
        // A visible status block is the sign that the order has loaded. After that, every intent
        // already queued is drained, so each later next() call returns only what the test's own
        // click started.
        waitUntil(() -> screen.findViewById(R.id.ll_status).getVisibility() == View.VISIBLE);
        while (next() != null) ; // the phone-state permission request
        return screen;
    }

    /**
     * Returns View.VISIBLE, View.GONE or View.INVISIBLE, which the tests compare against directly.
     */
    private static int shown(ReportDetailActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * Covers the whole decor view, title bar included, so the state test can expect the text to
     * start with the page title "报告详情".
     */
    private static String all(ReportDetailActivity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    @Test
    public void aFullReportShowsTheOrderItsSamplesAndThePayment() throws Exception {
        ReportDetailActivity screen = report("13800000001", 5001);
        // The expected age is the current year minus 1968, so the assertion keeps matching
        // whatever year the test runs in.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1968;
        // The sample date is read from the order data rather than written out, because the payment
        // time is expected to be that same date followed by " 10:00:00".
        String date = OutpatientArea.orders().stream().filter(o -> o.id == 5001).findFirst().get().dateSample;
        String shown = all(screen);
        assertTrue(shown, shown.contains("全部报告已出|王建国|男|" + age + "岁|"));
        assertTrue(shown.contains("共 6 个项目|￥ 508.00|· 血常规|· 肝功能|"));
        assertTrue(shown.contains("开单医生|李医生|订单编号|YZ20245001|采样时间|" + date + "|付款时间|" + date + " 10:00:00|"));
        assertTrue(shown.contains("付款人|顾客王建国 (13911110001)|备注|空腹采血|"));
        assertEquals(View.GONE, shown(screen, R.id.tv_report_estimated_time));
        assertEquals(View.GONE, shown(screen, R.id.ll_call_salesman));
        for (int id : new int[]{R.id.ll_report_read, R.id.ll_to_pdf, R.id.ll_notice_take_report, R.id.ll_send_report_link}) {
            assertEquals(View.VISIBLE, shown(screen, id));
        }
        // Order 5001 has two samples. Only the second is checked for a "look detail" link with its
        // inline table hidden, so its results open on a separate screen.
        List<View> samples = rows(screen.findViewById(R.id.lv_bar));
        assertEquals(2, samples.size());
        assertTrue(shown.contains("样本B500101|2项异常|白细胞计数|WBC*|11.2*|3.5-9.510^9/L|"));
        assertEquals(View.VISIBLE, samples.get(1).findViewById(R.id.tv_look_detail).getVisibility());
        assertEquals(View.GONE, samples.get(1).findViewById(R.id.ll_bar_table).getVisibility());
    }

    @Test
    public void aSampleOpensItsResultTableAndACellItsRangeReminder() throws Exception {
        ReportDetailActivity screen = report("13800000001", 5001);
        // Robolectric does not launch the activities a click starts. The test takes the queued
        // intent, checks its target, then opens that screen itself with the same intent.
        rows(screen.findViewById(R.id.lv_bar)).get(1).findViewById(R.id.tv_look_detail).performClick();
        Intent bar = next();
        assertEquals(ReportBarDetailActivity.class.getName(), screenOf(bar));
        ReportBarDetailActivity sample = open(ReportBarDetailActivity.class, bar);
        assertEquals("样本B500102解读详情", text(sample.getWindow().getDecorView(), R.id.tv_top_title));
        List<View> table = rows(sample.findViewById(R.id.lv_bar_table));
        assertEquals("尿蛋白|PRO*|+*|阴性|", texts(table.get(0)));

        // Tapping a result cell opens a dialog with the item's name, its reminder text and a
        // confirm button. getLatestDialog returns the newest dialog, so the second tap below is
        // checked on its own dialog.
        table.get(0).findViewById(R.id.tv_result).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("尿蛋白|阳性提示肾脏损伤可能，建议复查|确定|", texts(reminder.findViewById(R.id.tv_title).getRootView()));
        table.get(0).findViewById(R.id.tv_item_name_cn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("尿蛋白反映肾脏的滤过功能"));
    }

    @Test
    public void readMarksTheReportThenOpensTheInterpretation() throws Exception {
        // The interpretation URL carries the current token from ConfigPrefs and doctor_id=102 for
        // this account. waitUntil polls because the read flag reaches the order data only after
        // the screen's request completes.
        ReportDetailActivity screen = report("13800000002", 5001);
        screen.findViewById(R.id.ll_report_read).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), screenOf(page));
        assertEquals("解读详情", page.getStringExtra("title"));
        assertEquals("https://admin.app.example/client/b/ask_question/5001?token=" + ConfigPrefs.getString("token_id", "")
                + "&doctor_id=102", page.getStringExtra("pay_url"));
        waitUntil(() -> OutpatientArea.orders().stream().filter(o -> o.id == 5001).findFirst().get().read);
    }

    @Test
    public void thePatientIsCalledMessagedAndOpenedAndTheOrderImagesAndPdfShown() throws Exception {
        ReportDetailActivity screen = report("13800000002", 5001);
        // The clicks run one after another, and each next() takes the intent from the click just
        // before it.
        screen.findViewById(R.id.ll_call_examiner).performClick();
        assertEquals("tel:13911110001", next().getDataString());

        screen.findViewById(R.id.ll_notice_take_report).performClick();
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13911110001", sms.getDataString());
        // Only the end of the SMS body is checked, so any text the screen puts before the patient
        // greeting does not affect the test.
        assertTrue(sms.getStringExtra("sms_body").endsWith("尊敬的王建国，您的报告已出，请及时来领取。地址：康宁社区诊所。"));

        screen.findViewById(R.id.ll_to_cus_detail).performClick();
        Intent customer = next();
        assertEquals(CustomerDetailActivity2.class.getName(), screenOf(customer));
        // A default of -1 distinguishes a missing customer_sex extra from the expected 0.
        assertEquals(3001L, customer.getLongExtra("customer_id", 0));
        assertEquals(0, customer.getIntExtra("customer_sex", -1));

        screen.findViewById(R.id.tv_look_check_order).performClick();
        Intent images = next();
        assertEquals(BigImgActivity.class.getName(), screenOf(images));
        // The order's image paths are expected as one comma-joined string in the imgpath extra.
        assertEquals(String.join(",", OutpatientArea.orders().stream().filter(o -> o.id == 5001).findFirst().get().imageList),
                images.getStringExtra("imgpath"));

        screen.findViewById(R.id.ll_to_pdf).performClick();
        Intent pdf = next();
        assertEquals(LookPdfReportActivity.class.getName(), screenOf(pdf));
        assertEquals(100, pdf.getIntExtra("report_state", 0));
        LookPdfReportActivity page = open(LookPdfReportActivity.class, pdf);
        assertEquals("王建国", text(page.getWindow().getDecorView(), R.id.tv_top_title));
        // The PDF path is URL-encoded before it goes into the query. The URL is read back from the
        // WebView's shadow rather than from the intent.
        assertEquals("http://reports.example/client/b/api/api_report?pdf=" + android.net.Uri.encode(pdf.getStringExtra("pdf_path"))
                + "&token=" + ConfigPrefs.getString("token_id", ""), shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl());
    }

    /**
     * The share builds its request with the real WeChat SDK; with no WeChat app on the device the SDK's
     * IWXAPI refuses to send, so the test takes its place to receive the request.
     */
    @Test
    public void theReportAndItsPdfAreSharedAsAWeChatMiniProgram() throws Exception {
        List<BaseReq> sent = new ArrayList<>();
        // The static field api is replaced through reflection, and its previous value is kept so
        // it can be put back.
        Field api = WeChatShare.class.getDeclaredField("api");
        api.setAccessible(true);
        Object wechat = api.get(null);
        // The proxy records every sendReq argument. Methods returning boolean give true and
        // methods returning int give 0; all others give null, so only methods with object, void,
        // boolean or int returns may be reached through it.
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return method.getReturnType() == boolean.class ? true : method.getReturnType() == int.class ? 0 : null;
        }));
        // The finally block restores the original api even when an assertion fails, so later tests
        // in the same run see the real object.
        try {
            shareFromReportAndPdf(sent);
        } finally {
            api.set(null, wechat);
        }
    }

    private void shareFromReportAndPdf(List<BaseReq> sent) throws Exception {
        ReportDetailActivity screen = report("13800000002", 5001);
        String date = OutpatientArea.orders().stream().filter(o -> o.id == 5001).findFirst().get().dateSample;
        screen.findViewById(R.id.ll_send_report_link).performClick();
        // The first recorded request is the share from the report screen. The second, read below,
        // is the share from the PDF screen's second image button, and both must carry the same
        // mini-program path.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.message.title.startsWith("王建国" + date + "的"));
        assertTrue(req.message.title.endsWith("报告已出，点击查看"));
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        // The patient name appears unencoded in both the web URL and the mini-program path.
        assertEquals("http://admin.app.example/report/login?date_sample=" + date + "&order_id=5001&patient_name=王建国", program.webpageUrl);
        assertEquals("pages/report/report?order_id=5001&name=王建国&date=" + date, program.path);

        screen.findViewById(R.id.ll_to_pdf).performClick();
        LookPdfReportActivity pdf = open(LookPdfReportActivity.class, next());
        pdf.findViewById(R.id.iv_img2).performClick();
        program = (WXMiniProgramObject) ((SendMessageToWX.Req) sent.get(1)).message.mediaObject;
        assertEquals("pages/report/report?order_id=5001&name=王建国&date=" + date, program.path);
    }

    @Test
    public void theReportStateDecidesWhatTheScreenOffers() throws Exception {
        // Order 5004 shows its transport status and hides the price, read, PDF and sample blocks.
        // Its salesman row is visible and dials the number shown.
        ReportDetailActivity preparing = report("13800000002", 5004);
        assertTrue(all(preparing).startsWith("报告详情|冷链运输中|"));
        assertEquals(View.GONE, shown(preparing, R.id.tv_pay_price));
        assertEquals(View.GONE, shown(preparing, R.id.ll_report_read));
        assertEquals(View.GONE, shown(preparing, R.id.ll_to_pdf));
        assertEquals(View.GONE, shown(preparing, R.id.ll_report_bar_info));
        preparing.findViewById(R.id.ll_call_salesman).performClick();
        assertEquals("tel:13700000011", next().getDataString());

        // Order 5003 adds the three-working-day estimate and hides the "notify to collect" button.
        ReportDetailActivity speeding = report("13800000002", 5003);
        assertTrue(all(speeding).startsWith("报告详情|加速检验中|报告预估时间：3个工作日|"));
        assertEquals(View.GONE, shown(speeding, R.id.ll_notice_take_report));

        // Order 5002 is partly reported: it shows one sample row, yet the report link can still be
        // shared.
        ReportDetailActivity partial = report("13800000002", 5002);
        assertTrue(all(partial).startsWith("报告详情|部分报告已出|报告预估时间：3个工作日|"));
        assertEquals(1, rows(partial.findViewById(R.id.lv_bar)).size());
        assertEquals(View.VISIBLE, shown(partial, R.id.ll_send_report_link));
    }

    @Test
    public void financeSeesTheOrderAndPriceButNotTheReport() throws Exception {
        // With this account the order and price show, but every report block is gone and the
        // salesman row is offered instead.
        ReportDetailActivity screen = report("13800000003", 5001);
        assertEquals("￥ 508.00", text(screen.getWindow().getDecorView(), R.id.tv_pay_price));
        for (int id : new int[]{R.id.ll_report_bar_info, R.id.ll_report_read, R.id.ll_to_pdf, R.id.ll_notice_take_report, R.id.ll_send_report_link}) {
            assertEquals(View.GONE, shown(screen, id));
        }
        assertEquals(View.VISIBLE, shown(screen, R.id.ll_call_salesman));
    }

    @Test
    public void anotherDoctorsOrderIsRefused() throws Exception {
        // report() cannot be used here, because it waits for the status block to become visible,
        // and this order never shows it. The test instead polls for the "订单不存在" toast.
        loginAs("13800000002");
        ReportDetailActivity screen = open(ReportDetailActivity.class, new Intent().putExtra("order_id", 5007L));
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shown(screen, R.id.ll_status));
    }
}
