/*
 * Shows a list of voucher records in a screen whose top bar offers only a back button. onCreate
 * sets the layout and creates the presenter with this activity as its RecordView. It then sets up
 * the bar and list and asks the presenter to load. The presenter answers through showRecords,
 * which builds a new adapter over the given list on every call. onDestroy calls the presenter's
 * cancel and then clears the field.
 */
package com.torrebex.doc.kyj_mine.gift_voucher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.adapter.VoucherUseAdapter;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.VoucherRecord;
import com.torrebex.doc.kyj_mine.gift_voucher.presenter.RecordPresenter;
import com.torrebex.doc.kyj_mine.gift_voucher.presenter.RecordPresenterImpl;
import com.torrebex.doc.kyj_mine.gift_voucher.view.RecordView;
import com.torrebex.doc.widgetview.CustomHeightListView;

import java.util.List;

public class VoucherUseProjectActivity extends BaseActivity implements RecordView {
    private RecordPresenter projectPresenter;
    private CustomHeightListView projectList;
    private VoucherUseAdapter projectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_voucher_use_layout);

        // The presenter must exist before loadProjects runs, because loadProjects calls straight
        // into it.
        projectPresenter = new RecordPresenterImpl(this);

        initTopBar();
        // initListView has to run before any result arrives, because showRecords sets its adapter
        // on projectList.
        initListView();
        loadProjects();
    }

    private void initTopBar(){
        ImageView backImg = (ImageView) findViewById(R.id.iv_top_back);
        ImageView filterImg = (ImageView) findViewById(R.id.iv_img2);
        TextView titleTxt = (TextView) findViewById(R.id.tv_top_title);
        titleTxt.setText("礼品券-基因 可用范围");
        // The second top-bar icon is hidden, so only the back button is usable.
        filterImg.setVisibility(View.GONE);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        filterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void initListView(){
        projectList = (CustomHeightListView) findViewById(R.id.lv_project);
    }

    public void loadProjects(){
        projectPresenter.loadRecords();
    }

    @Override
    public void showRecords(List<VoucherRecord> record) {
        // A fresh adapter is made for each result rather than refilling the old one.
        projectAdapter = new VoucherUseAdapter(record, this);
        projectList.setAdapter(projectAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check makes a repeated onDestroy harmless once the field has been cleared.
        if(projectPresenter != null) {
            projectPresenter.cancel();
            projectPresenter = null;
        }
    }
}
