/*
 * Shows the detail of one order's report. onCreate binds the views, reads the order id and an
 * optional action from the launching intent, and asks the presenter to load the report. The
 * presenter hands the result to showReportDetail as a ReportBar, which fills the fields and picks
 * which action rows are visible from the report state, the stored user role and the action. That
 * ReportBar is kept in reportData and is the shared state that every click handler reads. The
 * action rows dial numbers, draft an SMS, share a link, or open the PDF, analysis, customer and
 * image screens with extras copied from that data.
 */
package com.torrebex.doc.kyj_outpatient.children.report_detail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.look_pdf.LookPdfReportActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.adapter.ReportBarAdapter;
import com.torrebex.doc.kyj_outpatient.children.report_detail.bean.ReportBar;
import com.torrebex.doc.kyj_outpatient.children.report_detail.presenter.ReportDetailPresenter;
import com.torrebex.doc.kyj_outpatient.children.report_detail.presenter.ReportDetailPresenterImpl;
import com.torrebex.doc.kyj_outpatient.children.report_detail.view.ReportDetailView;
import com.torrebex.doc.tools.BigImgActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.WeChatShare;
import com.torrebex.doc.widgetview.CustomHeightListView;
import com.torrebex.doc.widgetview.LableEditTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 报告详情
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener, ReportDetailView {

    private TextView titleText;

    private ImageView backButton;

    private TextView statusText;

    private ImageView statusImage;

    private TextView estimatedTimeText;

    private ImageView sexImage;

    private TextView examinerNameText;

    private TextView examinerSexText;

    private TextView examinerAgeText;

    private TextView lookOrderText;

    private TextView itemCountText;

    private TextView payPriceText;

    private LinearLayout statusLayout;
    private LinearLayout callSalesmanLayout;
    private LinearLayout callExaminerLayout;
    private LinearLayout projectItemLayout;
    private LinearLayout pdfLayout;
    private LinearLayout noticeLayout;
    private LinearLayout sendLinkLayout;
    private RelativeLayout customerDetailLayout;
    private LinearLayout readLayout;
    private LinearLayout examinerInfoLayout;
    private LinearLayout barInfoLayout;
    private TextView examinerInfoCheckText;

    private LableEditTextView outDocField;

    private LableEditTextView numField;

    private LableEditTextView samplingTimeField;

    private LableEditTextView payTimeField;

    private LableEditTextView payManField;

    private LableEditTextView remarksField;

    /**
     * Created first in initViews with this activity as its view, so it exists before initData
     * calls requestData.
     */
    private ReportDetailPresenter presenter;

    /**
     * Stays null until showReportDetail runs. onClick checks it so that no handler runs before the
     * data has arrived.
     */
    private ReportBar reportData;

    private CustomHeightListView barList;

    private ReportBarAdapter barAdapter;

    /**
     * Is -1 when the launching intent has no "order_id" extra, and it is still passed unchanged to
     * the presenter.
     */
    private long orderId;

    public final int viewType = 1;

    private ImageView examinerImage;

    private TextView examinerText;

    /**
     * Holds the "act" extra. Only the value "webact" has an effect: it hides the read row after
     * all other visibility rules have run.
     */
    private String action = null;

    /**
     * ACTION_DIAL only opens the dialer with "tel:" plus the number filled in, and the user still
     * places the call. So this needs no call permission.
     */
    private void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Asks for the phone-state permission only when it is not already granted, with request code
     * 1. It is called last in onCreate, after the data request has started.
     */
    private void requestPhonePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }
    }

    /**
     * Registers this activity as the one listener for all nine clickable views, and onClick tells
     * them apart by id. This must run after initViews, because the fields are null before that.
     */
    private void initListeners() {
        callSalesmanLayout.setOnClickListener(this);
        callExaminerLayout.setOnClickListener(this);
        customerDetailLayout.setOnClickListener(this);
        lookOrderText.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        sendLinkLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * getLongExtra falls back to -1 when the order id is absent. The try block leaves action null
     * if reading the extra throws. The status bar stays hidden until showReportDetail makes it
     * visible. The method ends by requesting data, so initViews must already have built the
     * presenter and bound the views.
     */
    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getLongExtra("order_id", -1);
        try {
            action = intent.getStringExtra("act");
        } catch (Exception e) {
            action = null;
        }
        titleText.setText("报告详情");
        statusLayout.setVisibility(View.GONE);
        examinerNameText.getPaint().setFakeBoldText(true);
        itemCountText.getPaint().setFakeBoldText(true);
        requestData();
    }

    /**
     * The presenter is built before any view lookup. Each cast must match the widget type in
     * report_detail_layout, or findViewById's result fails the cast at runtime.
     */
    private void initViews() {
        presenter = new ReportDetailPresenterImpl(this);
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        statusText = (TextView) findViewById(R.id.tv_status_text);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        estimatedTimeText = (TextView) findViewById(R.id.tv_report_estimated_time);
        examinerSexText = (TextView) findViewById(R.id.tv_examiner_sex);
        examinerAgeText = (TextView) findViewById(R.id.tv_examiner_age);
        examinerNameText = (TextView) findViewById(R.id.tv_examiner_name);
        sexImage = (ImageView) findViewById(R.id.iv_sex);
        lookOrderText = (TextView) findViewById(R.id.tv_look_check_order);
        itemCountText = (TextView) findViewById(R.id.tv_item_count);
        payPriceText = (TextView) findViewById(R.id.tv_pay_price);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        callSalesmanLayout = (LinearLayout) findViewById(R.id.ll_call_salesman);
        callExaminerLayout = (LinearLayout) findViewById(R.id.ll_call_examiner);
        examinerInfoLayout = (LinearLayout) findViewById(R.id.ll_examiner_info);
        examinerInfoCheckText = (TextView) findViewById(R.id.tv_examiner_info_check);
        pdfLayout = (LinearLayout) findViewById(R.id.ll_to_pdf);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice_take_report);
        sendLinkLayout = (LinearLayout) findViewById(R.id.ll_send_report_link);
        customerDetailLayout = (RelativeLayout) findViewById(R.id.ll_to_cus_detail);
        projectItemLayout = (LinearLayout) findViewById(R.id.ll_project_item);
        readLayout = (LinearLayout) findViewById(R.id.ll_report_read);
        barInfoLayout = (LinearLayout) findViewById(R.id.ll_report_bar_info);
        outDocField = (LableEditTextView) findViewById(R.id.lab_et_report_out_doc);
        numField = (LableEditTextView) findViewById(R.id.lab_et_num);
        samplingTimeField = (LableEditTextView) findViewById(R.id.lab_et_sampling_time);
        payTimeField = (LableEditTextView) findViewById(R.id.lab_et_pay_time);
        payManField = (LableEditTextView) findViewById(R.id.lab_et_pay_man);
        remarksField = (LableEditTextView) findViewById(R.id.lab_et_remarks);
        barList = (CustomHeightListView) findViewById(R.id.lv_bar);
        examinerImage = (ImageView) findViewById(R.id.iv_examiner);
        examinerText = (TextView) findViewById(R.id.tv_examiner);
    }

    /**
     * The link's query string is built by plain concatenation of the sample date, order id and
     * patient name, with no encoding. The share call then gets a title made from the name, the
     * date and a fixed message, a fixed label, the link, the order id as a string, and the name
     * and date on their own.
     */
    private void shareReport() {
        String reportUrl = "http://admin.app.example/report/login?date_sample=" + reportData.getReportInfo().getDateSample() + "&order_id=" + reportData.getReportInfo().getOrderId() + "&patient_name=" + reportData.getReportInfo().getPatientName();

        WeChatShare.shareMiniProgram(reportData.getReportInfo().getPatientName() + reportData.getReportInfo().getDateSample() + "的优诊通报告已出，点击查看", "优诊通小程序", reportUrl, "" + reportData.getReportInfo().getOrderId(), reportData.getReportInfo().getPatientName(), reportData.getReportInfo().getDateSample());
    }

    /**
     * The text is built from the patient name and the stored "user_cic_name" value, which defaults
     * to empty, and is passed through URLDecoder before use. ACTION_SENDTO with an "smsto:" URI
     * for the patient phone opens a messaging draft holding the text under "sms_body". UTF-8 is
     * always supported, so the catch branch is not reached for this charset.
     */
    private void sendSmsNotice() {
        try {
            String str = "【优诊通】尊敬的" + reportData.getReportInfo().getPatientName() + "，您的报告已出，请及时来领取。地址："
                    + ConfigPrefs.getString("user_cic_name", "") + "。";
            String message = URLDecoder.decode(str, "UTF-8");
            Intent smsBody = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + reportData.getReportInfo().getPatientPhone()));
            smsBody.putExtra("sms_body", message);
            startActivity(smsBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the presenter to mark the order read before opening the page. The page address carries
     * the order id, the session token from BaseApplication and the stored doctor id, which is -1
     * when none is saved. The address goes under the extra key "pay_url", and the page title goes
     * under "title".
     */
    private void openAnalysis() {
        presenter.markReportRead(reportData.getReportInfo().getOrderId());

        Intent intent = new Intent(ReportDetailActivity.this, WebViewActivity.class);
        String urlParm = "https://admin.app.example/client/b/ask_question/" + reportData.getReportInfo().getOrderId() + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
        intent.putExtra("pay_url", urlParm);
        intent.putExtra("title", "解读详情");
        startActivity(intent);
    }

    /**
     * Forwards five report fields to the PDF screen under fixed keys, including the report state,
     * so that screen gets the same state value shown here.
     */
    private void openPdf() {
        Intent intent = new Intent(this, LookPdfReportActivity.class);
        intent.putExtra("pdf_path", reportData.getReportInfo().getPdfPath());
        intent.putExtra("order_id", reportData.getReportInfo().getOrderId());
        intent.putExtra("report_state", reportData.getReportInfo().getReportState());
        intent.putExtra("patient_name", reportData.getReportInfo().getPatientName());
        intent.putExtra("date_sample", reportData.getReportInfo().getDateSample());
        startActivity(intent);
    }

    /**
     * Maps the sex text to a number with an exact match and no trimming: "男" gives 0, "女" gives 1,
     * and anything else, such as "" or " 男", keeps -1.
     */
    private void openCustomerDetail() {
        int sex = -1;

        if (reportData.getReportInfo().getSex().equals("男")) {
            sex = 0;
        } else if (reportData.getReportInfo().getSex().equals("女")) {
            sex = 1;
        }
        Intent intent = new Intent(this, CustomerDetailActivity2.class);
        intent.putExtra("customer_id", reportData.getReportInfo().getCustomerId());
        intent.putExtra("customer_name", reportData.getReportInfo().getPatientName());
        intent.putExtra("customer_phone", reportData.getReportInfo().getPatientPhone());
        intent.putExtra("customer_sex", sex);

        startActivity(intent);
    }

    /**
     * split takes a regex, so the pipe is escaped. Blank pieces and the literal text "null" are
     * dropped, and the rest are joined with a leading comma that replaceFirst then strips. For
     * example, "a.jpg|null||b.jpg" becomes ",a.jpg,b.jpg" and then "a.jpg,b.jpg". If every piece
     * is dropped, the path stays "".
     */
    private void openBigImage() {
        String imgPath = reportData.getReportInfo().getCheckOrderImages();
        String[] imgArr = imgPath.split("\\|");

        String newPath = "";
        for (String imgPathItem : imgArr) {
            if (!imgPathItem.trim().equals("") && !imgPathItem.trim().equals("null")) {
                newPath = newPath + "," + imgPathItem;
            }
        }

        newPath = newPath.replaceFirst(",", "");
        Intent intent = new Intent(this, BigImgActivity.class);
        intent.putExtra("imgpath", newPath);

        startActivity(intent);
    }

    @Override
    public void showReportDetail(ReportBar reportBar) {
        reportData = reportBar;
        statusLayout.setVisibility(View.VISIBLE);
        examinerNameText.setText(reportBar.getReportInfo().getPatientName());
        examinerSexText.setText(reportBar.getReportInfo().getSex());
        examinerAgeText.setText(reportBar.getReportInfo().getCheckDoctor());

        outDocField.setEditText(reportBar.getReportInfo().getReportOutDoc());
        numField.setEditText(reportBar.getReportInfo().getNum());
        samplingTimeField.setEditText(reportBar.getReportInfo().getDateSample());
        // An empty remark or the literal text "null" is shown as "无" instead of being shown raw.
        if (reportBar.getReportInfo().getRemarks().equals("") || reportBar.getReportInfo().getRemarks().equals("null")) {
            remarksField.setEditText("无");
        } else {
            remarksField.setEditText(reportBar.getReportInfo().getRemarks());
        }

        itemCountText.setText("共 " + reportBar.getReportInfo().getItemCount() + " 个项目");

        // A patient name that is not blank and not "null" shows the examiner block and enables the
        // call row. Otherwise the block is replaced by the check prompt and calling is disabled.
        // The text colour is the same in both branches.
        if (!reportBar.getReportInfo().getPatientName().trim().equals("") && !reportBar.getReportInfo().getPatientName().trim().equals("null")) {
            examinerInfoLayout.setVisibility(View.VISIBLE);
            examinerInfoCheckText.setVisibility(View.GONE);
            examinerImage.setImageResource(R.mipmap.rp_tab_examiner_green);
            examinerText.setTextColor(getResources().getColor(R.color.text_gray3));
            callExaminerLayout.setEnabled(true);
        } else {
            examinerInfoLayout.setVisibility(View.GONE);
            examinerInfoCheckText.setVisibility(View.VISIBLE);
            examinerImage.setImageResource(R.mipmap.rp_tab_examiner_gray);
            examinerText.setTextColor(getResources().getColor(R.color.text_gray3));
            callExaminerLayout.setEnabled(false);
        }

        // Only a trimmed value of exactly "男" selects the man icon. Any other value, blank
        // included, gets the other icon.
        if (reportBar.getReportInfo().getSex().trim().equals("男")) {
            sexImage.setImageResource(R.mipmap.sex_man);
        } else {
            sexImage.setImageResource(R.mipmap.sex_wuman);
        }

        // A value of 0 hides the estimate. States 99 and above, the fallback state branch and role
        // "B" also hide it later, whatever the day count.
        if (reportBar.getReportInfo().getEstimatedDays() != 0) {
            estimatedTimeText.setText("报告预估时间：" + reportBar.getReportInfo().getEstimatedDays() + "个工作日");
            estimatedTimeText.setVisibility(View.VISIBLE);
        } else {
            estimatedTimeText.setVisibility(View.GONE);
        }

        // Clears the old rows first, so loading the data twice does not duplicate them. Each check
        // item then gets one inflated row prefixed with "· ".
        projectItemLayout.removeAllViews();
        for (String str : reportBar.getReportInfo().getCheckItems()) {
            View checkItem = View.inflate(this, R.layout.report_detail_check_item, null);
            TextView tvText = (TextView) checkItem.findViewById(R.id.tv);
            tvText.setText("· " + str);
            projectItemLayout.addView(checkItem);
        }

        // With no pay info, both pay fields keep whatever they held. A blank or "null" account
        // clears both fields. Otherwise the payer field reads the type, then the name, then the
        // account in brackets. The name is the staff name when the type is "员工" and the payer name
        // in every other case.
        if (reportBar.getPayInfo() != null) {
            if (reportBar.getPayInfo().getPayAccount().trim().equals("null") || reportBar.getPayInfo().getPayAccount().trim().equals("")) {
                payTimeField.setEditText("");
                payManField.setEditText("");
            } else {
                payTimeField.setEditText(reportBar.getPayInfo().getPayTime());
                if (reportBar.getPayInfo().getPayerType().equals("员工")) {
                    payManField.setEditText(reportBar.getPayInfo().getPayerType() + reportBar.getPayInfo().getStaffName() + " (" + reportBar.getPayInfo().getPayAccount() + ")");
                } else {
                    payManField.setEditText(reportBar.getPayInfo().getPayerType() + reportBar.getPayInfo().getPayerName() + " (" + reportBar.getPayInfo().getPayAccount() + ")");
                }
            }

        }

        // A null or empty bar list hides the bar section. The state branches below run after this
        // and set that section visible again for state 32 and for states of 99 and above.
        if (reportBar.getBarList() != null) {
            if (reportBar.getBarList().size() == 0) {
                barInfoLayout.setVisibility(View.GONE);
            } else {
                barAdapter = new ReportBarAdapter(reportBar.getBarList(), this);
                barList.setAdapter(barAdapter);
            }
        } else {
            barInfoLayout.setVisibility(View.GONE);
        }

        // Picks the status by exact code: 31 and 32 each have their own text, every code of 99 or
        // more counts as all reports out, and any other code falls to the last branch. For
        // example, 50 or 0 shows the transport status with no PDF, notice, link or read rows.
        if (reportBar.getReportInfo().getReportState() == 31) {
            statusText.setText("加速检验中");
            statusImage.setImageResource(R.mipmap.rp_speed_icon3);
            statusLayout.setBackgroundResource(R.color.blue2);

            readLayout.setVisibility(View.GONE);
            callSalesmanLayout.setVisibility(View.VISIBLE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            sendLinkLayout.setVisibility(View.GONE);
        } else if (reportBar.getReportInfo().getReportState() == 32) {
            statusText.setText("部分报告已出");
            statusImage.setImageResource(R.mipmap.rp_part_icon2);
            statusLayout.setBackgroundResource(R.color.blue2);

            readLayout.setVisibility(View.VISIBLE);
            barInfoLayout.setVisibility(View.VISIBLE);
            callSalesmanLayout.setVisibility(View.GONE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
            sendLinkLayout.setVisibility(View.VISIBLE);
        } else if (reportBar.getReportInfo().getReportState() >= 99) {
            statusText.setText("全部报告已出");
            statusImage.setImageResource(R.mipmap.rp_all);
            statusLayout.setBackgroundResource(R.color.green2);

            readLayout.setVisibility(View.VISIBLE);
            barInfoLayout.setVisibility(View.VISIBLE);
            callSalesmanLayout.setVisibility(View.GONE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
            sendLinkLayout.setVisibility(View.VISIBLE);

            estimatedTimeText.setVisibility(View.GONE);
        } else {
            statusText.setText("冷链运输中");
            statusImage.setImageResource(R.mipmap.rp_lenglian_icon3);
            statusLayout.setBackgroundResource(R.color.blue2);

            readLayout.setVisibility(View.GONE);
            callSalesmanLayout.setVisibility(View.VISIBLE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            sendLinkLayout.setVisibility(View.GONE);

            estimatedTimeText.setVisibility(View.GONE);
        }
        // Read after the state branches. Roles "C" and "D" hide the price, and every other role,
        // including an empty one, shows "￥ " followed by the price.
        final String userRole = ConfigPrefs.getString("user_role", "");
        if (userRole.trim().equals("C") || userRole.trim().equals("D")) {
            payPriceText.setVisibility(View.GONE);
        } else {
            payPriceText.setVisibility(View.VISIBLE);
            payPriceText.setText("￥ " + reportBar.getReportInfo().getPayPrice());
        }

        // Runs after the state branches, so for role "B" it overrides them. Only the two call rows
        // stay visible among the action rows, and the estimate and bar section are hidden.
        if (userRole.trim().equals("B")) {
            estimatedTimeText.setVisibility(View.GONE);
            barInfoLayout.setVisibility(View.GONE);
            callSalesmanLayout.setVisibility(View.VISIBLE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            pdfLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            sendLinkLayout.setVisibility(View.GONE);
            readLayout.setVisibility(View.GONE);
        }

        // Runs last, so "webact" hides the read row even in states where it was just made visible.
        if (action != null) {
            if (action.trim().equals("webact")) {
                readLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Passes the current orderId, which may be -1, to the presenter. The result comes back through
     * showReportDetail.
     */
    public void requestData() {
        presenter.loadReportDetail(orderId);
    }

    @Override
    public void onClick(View v) {
        // Until reportData is set, every tap except back is ignored, because each other branch
        // reads from it.
        if (reportData == null && v.getId() != R.id.iv_top_back) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_top_back:
                this.finish();
                break;
            case R.id.ll_report_read:
                openAnalysis();
                break;
            case R.id.ll_call_salesman:
                callPhone(reportData.getReportInfo().getSalesmanPhone());
                break;
            case R.id.ll_call_examiner:
                // This row dials the patient's phone number taken from the report.
                callPhone(reportData.getReportInfo().getPatientPhone());
                break;
            case R.id.ll_to_pdf:
                openPdf();
                break;
            case R.id.ll_notice_take_report:
                sendSmsNotice();
                break;
            case R.id.ll_send_report_link:
                shareReport();
                break;
            case R.id.tv_look_check_order:
                // the check order images are not opened for this one doctor account
                if (ConfigPrefs.getLong("user_doc_id", -1L) != 1844) {
                    openBigImage();
                }
                break;
            case R.id.ll_to_cus_detail:
                openCustomerDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_detail_layout);

        initViews();
        initData();
        initListeners();

        requestPhonePermission();
    }
}
