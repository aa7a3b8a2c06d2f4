/*
 * Shows the detail screen for one sample's bar section, which arrives in the launching Intent
 * under the key "bar". onCreate inflates the layout, then binds the views, then sets the title
 * from the sample name and hands the section's items to a BarTableAdapter on the list, then wires
 * the back button, which closes the screen.
 */
package com.torrebex.doc.kyj_outpatient.children.report_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.adapter.BarTableAdapter;
import com.torrebex.doc.kyj_outpatient.children.report_detail.bean.ReportBar;
import com.torrebex.doc.widgetview.CustomHeightListView;

/**
 * 样本详情
 */
public class ReportBarDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageView backButton;

    private Button settingButton;

    private ImageView secondImage;

    private CustomHeightListView barTable;

    private LinearLayout barTableLayout;

    private ReportBar.BarSection barData;

    private BarTableAdapter adapter;

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    private void initData() {
        // Precondition: the Intent must carry a ReportBar.BarSection under "bar"; if it is absent,
        // barData is null and the next line throws.
        barData = (ReportBar.BarSection) getIntent().getSerializableExtra("bar");
        titleView.setText("样本" + barData.getSampleName() + "解读详情");

        adapter = new BarTableAdapter(barData.getItems(), this);
        barTable.setAdapter(adapter);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        settingButton = (Button) findViewById(R.id.btn_set);
        secondImage = (ImageView) findViewById(R.id.iv_img2);
        barTable = (CustomHeightListView) findViewById(R.id.lv_bar_table);
        barTableLayout = (LinearLayout) findViewById(R.id.ll_bar_table2);
    }

    @Override
    public void onClick(View v) {
        // Only the back image gets this listener, so any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_bar_detail_layout);

        // The order matters because initData and initListeners use fields that initViews sets, and
        // initViews needs setContentView to have run.
        initViews();
        initData();
        initListeners();
    }
}
