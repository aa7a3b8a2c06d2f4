/*
 * Edits a customer's medical and family history text and submits it. The name, phone and current
 * history arrive as intent extras. The editor starts filled, with the cursor at the end and a
 * count shown against 200. Done sends name, phone and text to the presenter, which answers through
 * showResult; on success the text is returned under "data" with RESULT_OK and the screen closes.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter.OperationContract;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter.OperationPresenter;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.view.OperationView;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;

/**
 * 修改顾客的疾病史，家族史
 */
public class CustomerHistoryEditActivity extends BaseActivity implements TextWatcher, OperationView {

    private TextView titleText;
    private ImageView backButton;
    private Button confirmButton;
    private EditText contentEdit;
    private TextView countText;
    /**
     * Built from the extras, with the name in pdfPath, the phone in patientName and the history in
     * doctorName.
     */
    private ReportInfo customerInfo;
    private OperationContract presenter;


    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        customerInfo = new ReportInfo();
        customerInfo.setPdfPath(intent.getStringExtra("name"));
        customerInfo.setPatientName(intent.getStringExtra("phone"));
        customerInfo.setDoctorName(intent.getStringExtra("med_history"));
        contentEdit.setText(customerInfo.getDoctorName());
        // Puts the cursor after the existing text. For example, 12 characters give selection 12
        // and "12/200".
        contentEdit.setSelection(customerInfo.getDoctorName().length());
        countText.setText(customerInfo.getDoctorName().length() + "/200");

        // The keyboard is asked for again 500 ms after the direct call in onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showKeyboard();
            }
        }, 500);
    }


    /**
     * 添加文本监听
     */
    private void addTextWatcher() {
        contentEdit.addTextChangedListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        confirmButton = (Button) findViewById(R.id.btn_set);
        // The confirm button is made visible here and labelled, and a click on it calls save.
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");
        titleText.setText("病史/家族史");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }


    /**
     * 初始化编辑控件
     */
    private void findEditViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        countText = (TextView) findViewById(R.id.tv_current_count);
    }


    /**
     * 提交返回
     */
    @Override
    public void showResult(boolean result, String message) {
        // The message is always shown; the result is returned and the screen closed only on
        // success, so a failed save keeps the text for another try.
        showToast(message);
        if (result) {
            Intent intent = new Intent();
            // The caller reads this extra as "data" and trims it before showing it.
            intent.putExtra("data", contentEdit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Recounts after every change, including the initial setText. The 200 appears only in the
        // counter text.
        int current = contentEdit.length();
        countText.setText(current + "/200");
    }


    /**
     * 显示键盘
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(contentEdit, 0);
        }
    }


    /**
     * 保存信息
     */
    public void save() {
        // Sends the text untrimmed, together with the name and phone from the extras.
        String content = contentEdit.getText().toString();
        presenter.submit(customerInfo.getPdfPath(), customerInfo.getPatientName(), content);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_customer_history_edit_layout);
        presenter = new OperationPresenter(this);
        // findEditViews must run before initData, which writes into contentEdit and countText; the
        // watcher is added after that prefill.
        findEditViews();
        initData();
        initViews();
        addTextWatcher();
        showKeyboard();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detached and dropped so this activity no longer holds it.
            presenter.detach();
            presenter = null;
        }
    }

}
