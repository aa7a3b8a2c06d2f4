/*
 * Shows the details of one lab report order and offers actions on it that depend on the report's
 * state and on the user's role. onCreate binds the views and creates the presenter. initData then
 * reads the order id from the launching intent and asks the presenter to load the report. The
 * presenter calls back showReportDetail, which stores the report in a field and fills in, shows or
 * hides each section. Every click handler except back reads that stored report, so onClick ignores
 * other clicks until it arrives. Most actions build an intent from the report header and start
 * another screen, the dialer, the SMS app or a share.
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

public class ReportDetailActivity2 extends BaseActivity implements View.OnClickListener, ReportDetailView {

    /**
     * Order to load. It is -1 when the intent carries no order_id extra, and that value is still
     * passed to the presenter as it is.
     */
    private long orderId;
    /**
     * Set only in showReportDetail. It stays null until the presenter delivers, and onClick relies
     * on that to drop early clicks.
     */
    private ReportBar report;
    private LableEditTextView remarks;
    private LableEditTextView reportOutDoc;
    private LableEditTextView reportNum;
    private LableEditTextView samplingTime;
    private LableEditTextView payTime;
    private LableEditTextView payMan;
    /**
     * Created at the start of bindViews, so it exists before initData triggers the first load.
     */
    private ReportDetailPresenter presenter;
    private TextView lookCheckOrder;
    private TextView payPrice;
    // 图片
    private ImageView examinerTabIcon;
    // 检验人
    private TextView examinerTabText;
    private TextView examinerSex;
    private TextView examinerAge;
    private ImageView sexIcon;
    private TextView examinerName;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView examinerInfoCheck;
    private TextView estimatedTime;
    private TextView itemCount;
    private TextView topTitle;
    private ImageView topBack;
    /**
     * Replaced by a new adapter on every showReportDetail call that has a non-empty section list.
     */
    private ReportBarAdapter barAdapter;
    private LinearLayout statusLayout;
    private LinearLayout callSalesmanLayout;
    private LinearLayout callExaminerLayout;
    private LinearLayout toPdfLayout;
    private LinearLayout noticeTakeLayout;
    private LinearLayout sendLinkLayout;
    private LinearLayout readLayout;
    private CustomHeightListView barListView;
    private RelativeLayout toCusDetailLayout;
    private LinearLayout projectItemLayout;
    private LinearLayout examinerInfoLayout;
    private LinearLayout barInfoLayout;

    /**
     * Optional launch extra. The value webact hides the read entry, and that check runs after
     * every other visibility rule.
     */
    private String act;
    public final int type = 1;

    //拨打电话
    private void dial(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so no call permission is needed here.
        Intent call = new Intent(Intent.ACTION_DIAL);
       // 封装一个拨打电话的intent,并且将电话号码包装成一个Uri对象传入
        call.setData(Uri.parse("tel:" + phoneNumber));
        // 启动系统的拨号服务
        startActivity(call);
    }

    private void requestPhoneStatePermission(){
        // The request is asynchronous and uses request code 1. This screen does not wait for the
        // answer, and dial works either way.
        if (ContextCompat.checkSelfPermission(ReportDetailActivity2.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ReportDetailActivity2.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }
    //点击事件
    private void bindClickListeners() {
        // 拨打业务员电话
        callSalesmanLayout.setOnClickListener(this);
        // 拨打检验者电话
        callExaminerLayout.setOnClickListener(this);
        // 跳转到客户详情页面
        toCusDetailLayout.setOnClickListener(this);
        // 查看点擦图片
        lookCheckOrder.setOnClickListener(this);
        // 查看PDF
        toPdfLayout.setOnClickListener(this);
        //发送取报告短信
        noticeTakeLayout.setOnClickListener(this);
        // 发送报告链接
        sendLinkLayout.setOnClickListener(this);
        // Opens the interpretation page and also marks the report as read.
        readLayout.setOnClickListener(this);
        //返回
        topBack.setOnClickListener(this);
    }

    /**
     * Precondition: bindViews must already have run, because this method writes to topTitle,
     * statusLayout and the text views.
     */
    private void initData() {
        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent.
        orderId = intent.getLongExtra("order_id", -1);
        // getStringExtra gives null for a missing extra. The catch also turns any other failure
        // into null, so act is either the passed string or null.
        try {
            act = intent.getStringExtra("act");
        } catch (Exception e) {
            act = null;
        }
        topTitle.setText("报告详情");
        // Hidden until data arrives. showReportDetail makes it visible again.
        statusLayout.setVisibility(View.GONE);
        examinerName.getPaint().setFakeBoldText(true);
        itemCount.getPaint().setFakeBoldText(true);
        // Only hands the order id to the presenter; the screen is filled later through the
        // showReportDetail callback.
        loadReport();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there.
     */
    private void bindViews() {
        presenter = new ReportDetailPresenterImpl(this);
        topTitle = (TextView) findViewById(R.id.tv_top_title);
        topBack = (ImageView) findViewById(R.id.iv_top_back);
        statusText = (TextView) findViewById(R.id.tv_status_text);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        estimatedTime = (TextView) findViewById(R.id.tv_report_estimated_time);
        examinerSex = (TextView) findViewById(R.id.tv_examiner_sex);
        examinerAge = (TextView) findViewById(R.id.tv_examiner_age);
        examinerName = (TextView) findViewById(R.id.tv_examiner_name);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        lookCheckOrder = (TextView) findViewById(R.id.tv_look_check_order);
        itemCount = (TextView) findViewById(R.id.tv_item_count);
        payPrice = findViewById(R.id.tv_pay_price);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status);

        callSalesmanLayout = (LinearLayout) findViewById(R.id.ll_call_salesman);
        callExaminerLayout = (LinearLayout) findViewById(R.id.ll_call_examiner);
        examinerInfoLayout = (LinearLayout) findViewById(R.id.ll_examiner_info);
        examinerInfoCheck = (TextView) findViewById(R.id.tv_examiner_info_check);

        toPdfLayout = (LinearLayout) findViewById(R.id.ll_to_pdf);
        noticeTakeLayout = (LinearLayout) findViewById(R.id.ll_notice_take_report);
        sendLinkLayout = (LinearLayout) findViewById(R.id.ll_send_report_link);
        toCusDetailLayout = (RelativeLayout) findViewById(R.id.ll_to_cus_detail);
        projectItemLayout = (LinearLayout) findViewById(R.id.ll_project_item);
        readLayout = (LinearLayout) findViewById(R.id.ll_report_read);
        barInfoLayout = (LinearLayout) findViewById(R.id.ll_report_bar_info);

        reportOutDoc = (LableEditTextView) findViewById(R.id.lab_et_report_out_doc);
        reportNum = (LableEditTextView) findViewById(R.id.lab_et_num);
        samplingTime = (LableEditTextView) findViewById(R.id.lab_et_sampling_time);
        payTime = (LableEditTextView) findViewById(R.id.lab_et_pay_time);
        payMan = (LableEditTextView) findViewById(R.id.lab_et_pay_man);
        remarks = (LableEditTextView) findViewById(R.id.lab_et_remarks);

        barListView = (CustomHeightListView) findViewById(R.id.lv_bar);

        examinerTabIcon = findViewById(R.id.iv_examiner);
        examinerTabText = findViewById(R.id.tv_examiner);


    }

    // 分享
    private void shareReport() {
        // Builds the page address from the header's sample date, order id and patient name. The
        // share card title joins the patient name and the sample date, and the order id is passed
        // as a string.
        String url = "http://admin.report-portal.example/report/login?date_sample=" + report.getHeader().getDateSample() + "&order_id=" + report.getHeader().getOrderId() + "&patient_name=" + report.getHeader().getPatientName();
        WeChatShare.shareMiniProgram(report.getHeader().getPatientName() + report.getHeader().getDateSample() + "的晴川报告已出，点击查看", "晴川小程序", url, "" + report.getHeader().getOrderId(), report.getHeader().getPatientName(), report.getHeader().getDateSample());
    }

    // 发短信
    private void sendReportSms() {
        try {
            // Address comes from stored preferences and is empty when none is stored.
            String addr = ConfigPrefs.getString("user_cic_name", "");
            // URLDecoder.decode declares UnsupportedEncodingException, which is why the body sits
            // in a try. UTF-8 is a charset every Java platform must support.
            String sms_body = URLDecoder.decode("【晴川】尊敬的"+report.getHeader().getPatientName()+"，您的报告已出，请及时来领取。地址："+addr+"。", "UTF-8");
            // ACTION_SENDTO with an smsto: address opens a messaging app addressed to the customer
            // phone. The text is prefilled through the sms_body extra, and the user still sends
            // it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+report.getHeader().getCustomerPhone()));
            intent.putExtra("sms_body",sms_body);
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void openReadDetail() {
        // The presenter is told the report was read before the web page opens, so the mark is
        // requested even if the user backs out at once.
        presenter.markReportRead(report.getHeader().getOrderId());
        Intent intent = new Intent(this, WebViewActivity.class);
        // The page address carries the order id, the session token and the stored doctor id, which
        // is -1 when none is stored.
        intent.putExtra("pay_url", "https://admin.report-portal.example/client/b/ask_question/" + report.getHeader().getOrderId() + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1));
        intent.putExtra("title", "解读详情");
        startActivity(intent);
    }


    //打开PDF
    private void openPdf() {
        // Passes five header values to the PDF viewer under fixed extra keys, which the viewer
        // reads back by the same names.
        Intent intent = new Intent(this, LookPdfReportActivity.class);
        intent.putExtra("pdf_path", report.getHeader().getPdfPath());
        intent.putExtra("order_id", report.getHeader().getOrderId());
        intent.putExtra("report_state", report.getHeader().getReportState());
        intent.putExtra("patient_name", report.getHeader().getPatientName());
        intent.putExtra("date_sample", report.getHeader().getDateSample());
        startActivity(intent);
    }

    //打开客户详情
    private void openCustomerDetail() {
        // Maps the header sex text to an int: 男 gives 0, 女 gives 1, and anything else stays -1.
        int sex = -1;
        if (report.getHeader().getSex().equals("男")) {
            sex = 0;
        } else if (report.getHeader().getSex().equals("女")) {
            sex = 1;
        }
        Intent intent = new Intent(this, CustomerDetailActivity2.class);
        intent.putExtra("customer_id", report.getHeader().getCustomerId());
        intent.putExtra("customer_name", report.getHeader().getPatientName());
        intent.putExtra("customer_phone", report.getHeader().getCustomerPhone());
        intent.putExtra("customer_sex", sex);
        startActivity(intent);

    }

    //查看大图
    private void openBigImage() {
        // split takes a regex, so the bar is escaped to split on a literal |. For example,
        // "a.jpg|null| |b.jpg" keeps only a.jpg and b.jpg and builds ",a.jpg,b.jpg". Kept pieces
        // are added untrimmed.
        String[] param = report.getHeader().getImagePaths().split("\\|");
        String pathA = "";
        for (String aParam : param) {
            if (!aParam.trim().equals("") && !aParam.trim().equals("null")) {
                pathA += "," + aParam;
            }
        }
        // Drops the leading comma, giving "a.jpg,b.jpg" in the example. When no piece is kept, an
        // empty string is passed.
        pathA = pathA.replaceFirst(",", "");
        Intent intent = new Intent(this, BigImgActivity.class);
        intent.putExtra("imgpath", pathA);
        startActivity(intent);
    }

    @Override
    public void showReportDetail(ReportBar reportBar) {
        this.report = reportBar;
        statusLayout.setVisibility(View.VISIBLE);
        examinerName.setText(reportBar.getHeader().getPatientName());
        examinerSex.setText(reportBar.getHeader().getSex());
        examinerAge.setText(reportBar.getHeader().getAge());

        reportOutDoc.setEditText(reportBar.getHeader().getReportOutDoc());
        reportNum.setEditText(reportBar.getHeader().getNumber());
        samplingTime.setEditText(reportBar.getHeader().getDateSample());
        // Both an empty string and the literal text null count as no remark; the placeholder 无 is
        // shown instead.
        if(!reportBar.getHeader().getRemarks().equals("")&&!reportBar.getHeader().getRemarks().equals("null")){
            remarks.setEditText(reportBar.getHeader().getRemarks());
        }else{
            remarks.setEditText("无");
        }
        // With an item count of 3 this shows "共 3 个项目".
        itemCount.setText("共 " + reportBar.getHeader().getItemCount() + " 个项目");

        // A blank name or the literal null hides the examiner info. It shows the check prompt
        // instead, greys the tab icon and disables the examiner call row.
        if (reportBar.getHeader().getPatientName().trim().equals("") || reportBar.getHeader().getPatientName().trim().equals("null")) {
            examinerInfoLayout.setVisibility(View.GONE);
            examinerInfoCheck.setVisibility(View.VISIBLE);
            examinerTabIcon.setImageResource(R.mipmap.rp_tab_examiner_gray);
            examinerTabText.setTextColor(getResources().getColor(R.color.text_gray3));
            callExaminerLayout.setEnabled(false);
        } else {
            examinerInfoLayout.setVisibility(View.VISIBLE);
            examinerInfoCheck.setVisibility(View.GONE);
            examinerTabIcon.setImageResource(R.mipmap.rp_tab_examiner_green);
            examinerTabText.setTextColor(getResources().getColor(R.color.text_gray3));
            callExaminerLayout.setEnabled(true);
        }

        // Any value other than 男, including blank, gets the second icon.
        if (reportBar.getHeader().getSex().trim().equals("男")) {
            sexIcon.setImageResource(R.mipmap.sex_man);
        } else {
            sexIcon.setImageResource(R.mipmap.sex_wuman);
        }

        // Zero days hides the estimate. The state branches for 99 and above and for the default
        // case, and role B, hide it again regardless.
        if (reportBar.getHeader().getEstimatedWorkDays() != 0) {
            estimatedTime.setText("报告预估时间：" + reportBar.getHeader().getEstimatedWorkDays() + "个工作日");
            estimatedTime.setVisibility(View.VISIBLE);
        } else {
            estimatedTime.setVisibility(View.GONE);
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        projectItemLayout.removeAllViews();
        for(String name: reportBar.getHeader().getItemNames()) {
            View item = View.inflate(this, R.layout.report_detail_check_item, null);
            TextView tv = (TextView) item.findViewById(R.id.tv);
            tv.setText("· " + name);
            projectItemLayout.addView(item);
        }

        // When info is null, the pay time and payer fields keep whatever they showed before.
        if (reportBar.getInfo() != null) {
            // An account that is blank or the literal null clears both pay fields.
            if(reportBar.getInfo().getPayerAccount().trim().equals("null")||reportBar.getInfo().getPayerAccount().trim().equals("")){
                payTime.setEditText("");
                payMan.setEditText("");
            }else {
                payTime.setEditText(reportBar.getInfo().getPayTime());
                // Payer type 员工 uses the employee name and any other type uses the payer name. For
                // example, 员工, Name and account 123 give "员工Name (123)".
                if (reportBar.getInfo().getPayerType().equals("员工")) {
                    payMan.setEditText(reportBar.getInfo().getPayerType() + reportBar.getInfo().getEmployeeName() + " (" + reportBar.getInfo().getPayerAccount() + ")");
                } else {
                    payMan.setEditText(reportBar.getInfo().getPayerType() + reportBar.getInfo().getPayerName() + " (" + reportBar.getInfo().getPayerAccount() + ")");
                }
            }
        }
        // A null or empty list hides the section block. States 32 and 99 and above make that block
        // visible again below, even without an adapter.
        if (reportBar.getSections() != null) {
            if (reportBar.getSections().size() != 0) {
                barAdapter = new ReportBarAdapter(reportBar.getSections(), this);
                barListView.setAdapter(barAdapter);
            } else {
                barInfoLayout.setVisibility(View.GONE);
            }
        } else {
            barInfoLayout.setVisibility(View.GONE);
        }


        // The state value picks one of four branches: exactly 31, exactly 32, 99 and above, and
        // every other value. Each branch sets the status label, icon and background, and which
        // action rows show.
        if (reportBar.getHeader().getReportState() == 31) {
            statusText.setText("加速检验中");
            statusIcon.setImageResource(R.mipmap.rp_speed_icon3);
            statusLayout.setBackgroundResource(R.color.blue2);

            readLayout.setVisibility(View.GONE);
            callSalesmanLayout.setVisibility(View.VISIBLE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            toPdfLayout.setVisibility(View.GONE);
            noticeTakeLayout.setVisibility(View.GONE);
            sendLinkLayout.setVisibility(View.GONE);

        } else if (reportBar.getHeader().getReportState() == 32) {
            statusText.setText("部分报告已出");
            statusIcon.setImageResource(R.mipmap.rp_part_icon2);
            statusLayout.setBackgroundResource(R.color.blue2);

            readLayout.setVisibility(View.VISIBLE);
            barInfoLayout.setVisibility(View.VISIBLE);
            callSalesmanLayout.setVisibility(View.GONE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            toPdfLayout.setVisibility(View.VISIBLE);
            noticeTakeLayout.setVisibility(View.VISIBLE);
            sendLinkLayout.setVisibility(View.VISIBLE);

        } else if (reportBar.getHeader().getReportState() >= 99) {
            statusText.setText("全部报告已出");
            statusIcon.setImageResource(R.mipmap.rp_all);
            statusLayout.setBackgroundResource(R.color.green2);

            readLayout.setVisibility(View.VISIBLE);
            barInfoLayout.setVisibility(View.VISIBLE);
            callSalesmanLayout.setVisibility(View.GONE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            toPdfLayout.setVisibility(View.VISIBLE);
            noticeTakeLayout.setVisibility(View.VISIBLE);
            sendLinkLayout.setVisibility(View.VISIBLE);
            estimatedTime.setVisibility(View.GONE);
        } else {
            statusText.setText("冷链运输中");
            statusIcon.setImageResource(R.mipmap.rp_lenglian_icon3);
            statusLayout.setBackgroundResource(R.color.blue2);

            readLayout.setVisibility(View.GONE);
            callSalesmanLayout.setVisibility(View.VISIBLE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            toPdfLayout.setVisibility(View.GONE);
            noticeTakeLayout.setVisibility(View.GONE);
            sendLinkLayout.setVisibility(View.GONE);
            estimatedTime.setVisibility(View.GONE);
        }

        // The role is read from preferences and is empty when none is stored. Roles C and D hide
        // the price; every other role, including empty, shows it.
        String role = ConfigPrefs.getString("user_role", "");
        if (role.trim().equals("C") || role.trim().equals("D")) {
            payPrice.setVisibility(View.GONE);
        } else {
            payPrice.setVisibility(View.VISIBLE);
            // A price of 120 shows "￥ 120".
            payPrice.setText("￥ " + reportBar.getHeader().getPayPrice());
        }

        // Role B overrides the state branch. It hides the estimate, the section block and every
        // action row except the two call rows.
        if (role.trim().equals("B")) {
            estimatedTime.setVisibility(View.GONE);
           barInfoLayout.setVisibility(View.GONE);
            callSalesmanLayout.setVisibility(View.VISIBLE);
            callExaminerLayout.setVisibility(View.VISIBLE);
            toPdfLayout.setVisibility(View.GONE);
            noticeTakeLayout.setVisibility(View.GONE);
            sendLinkLayout.setVisibility(View.GONE);
            readLayout.setVisibility(View.GONE);
        }
        // Runs last, so webact hides the read entry whatever the state and role rules decided.
        if (act != null) {
            if (act.trim().equals("webact")) {
                readLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public, so it can be called again to reload; each result goes back through showReportDetail
     * and rebuilds the screen.
     */
    public void loadReport() {
        presenter.loadReportDetail(orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //点击监听事件
    @Override
    public void onClick(View v) {
        // Until the report has loaded, only the back button is handled, since every other case
        // dereferences report.
        if (report == null && v.getId() != R.id.iv_top_back) {
            return;
        }
        switch (v.getId()) {
            //  查看大图
            case R.id.tv_look_check_order:
                // Skips the image view only when the stored doctor id equals 1844. The default of
                // -1 lets it through.
                if (ConfigPrefs.getLong("user_doc_id", -1) != 1844) {
                    openBigImage();
                }
                break;
            // 打开详情
            case R.id.ll_to_cus_detail:
                openCustomerDetail();
                break;
            // 给业务员打电话
            case R.id.ll_call_salesman:
                dial(report.getHeader().getSalesmanPhone());
                break;
            // 给检验师打电话
            case R.id.ll_call_examiner:
                dial(report.getHeader().getCustomerPhone());
                break;
            // 发送短信
            case R.id.ll_notice_take_report:
                sendReportSms();
                break;
            // 发送取报告链接
            case R.id.ll_send_report_link:
                shareReport();
                break;
            // 查看PDF
            case R.id.ll_to_pdf:
                openPdf();
                break;
            //解读详情
            case R.id.ll_report_read:
                openReadDetail();
                break;
            //返回
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail_layout);
        // 绑定控件
        bindViews();
        // 绑定数据
        initData();
        // 绑定点击事件
        bindClickListeners();
        // 拨打电话权限
        requestPhoneStatePermission();
    }
}
