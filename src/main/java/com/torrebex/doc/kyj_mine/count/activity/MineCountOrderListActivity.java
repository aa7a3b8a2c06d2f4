/*
 * Shows the orders behind one statistics date. It reads the date, an optional title and a doctor
 * id from the launching intent, then asks a ReportPresenter for page 1 of the reports. Results
 * come back through onResult, since the activity is the CountResultListener. Each result adds its
 * items' money to a running total, merges its reports into checkReportList and rebuilds the list
 * adapter, then shows either the list or the no-data view. reload clears the merged list before a
 * new page-1 request, and onDestroy cancels the presenter and drops its reference.
 */
package com.torrebex.doc.kyj_mine.count.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mine.count.model.SettlementSummary;
import com.torrebex.doc.kyj_mine.count.presenter.ReportPresenter;
import com.torrebex.doc.kyj_mine.count.presenter.ReportPresenterImpl;
import com.torrebex.doc.kyj_mine.count.view.CountResultListener;
import com.torrebex.doc.kyj_outpatient.children.checkReport.adapter.ReportListAdapter;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.BottomScrollView;
import com.torrebex.doc.widgetview.CustomHeightListView;

import java.util.List;

/**
 * 统计订单详情列表
 */
public class MineCountOrderListActivity extends BaseActivity implements CountResultListener {
    private String date;
    /**
     * Stays "-1" only until readIntentExtras overwrites it with the intent's select_doc_id.
     */
    private String docId="-1";
    private String userRole;
    private String title=null;
    private CustomHeightListView orderListView; //列表view
    private BottomScrollView scrollView;        //列表所在的滚动view
    private RelativeLayout noMoreLayout;        //到底部"没有更多"视图
    private LinearLayout noDataLayout;          //没有数据视图

    private ReportPresenter presenter;
    private ReportListAdapter checkReportAdapter;

    /**
     * Holds the reports merged from every page received since the last reload; null means no page
     * has arrived yet.
     */
    private OrderInfo checkReportList;

    private TextView dateView;//选择的时间
    private TextView checkTimeView;//检验频次
    private TextView settlementView;//总金额
    private LinearLayout settlementLayout;//总金额
    /**
     * Running sum of item totals across every onResult call; reload does not reset it.
     */
    private double checkAmount = 0;
    /**
     * 读取Intent方法
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        try{
            title= intent.getStringExtra("title");
        }catch(Exception e){

        }

        // The stored user_doc_id is used only when reading this extra throws, not when the extra
        // is merely absent.
        try{
            docId=intent.getStringExtra("select_doc_id");
        }catch(Exception e){
            docId= ConfigPrefs.getString("user_doc_id","");
        }
    }

    /**
     * 适配器配置（暂无内容）
     */
    private void setupAdapters() {
    }

    /**
     * 标题栏方法
     */
    private void initTitleBar() {
        if(title!=null){
            ((TextView)findViewById(R.id.tv_top_title)).setText(title);
        }else{
            ((TextView)findViewById(R.id.tv_top_title)).setText("统计订单详情");
        }
        ((ImageView)findViewById(R.id.iv_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        scrollView =(BottomScrollView) findViewById(R.id.sv);
        orderListView =(CustomHeightListView) findViewById(R.id.lv_order_list);
        noMoreLayout =(RelativeLayout) findViewById(R.id.ll_no_more);
        noDataLayout =(LinearLayout) findViewById(R.id.ll_nofind);

        dateView=(TextView) findViewById(R.id.tv_date);
        checkTimeView=(TextView) findViewById(R.id.tv_check_timece);
        settlementView=(TextView) findViewById(R.id.tv_settlement);
        settlementLayout=(LinearLayout) findViewById(R.id.ll_settlement);
    }

    /**
     * 设置内容视图
     */
    private void setupContent() {
        dateView.setText(date);
        userRole = ConfigPrefs.getString("user_role", "");
        // For role "C" (compared after trimming) the settlement total is never visible, so its row
        // is hidden before any data arrives.
        if(userRole.trim().equals("C")){
            settlementLayout.setVisibility(View.GONE);
        }
        // reload uses the presenter and the bound views, which is why onCreate creates the
        // presenter first and calls this method last.
        reload();
    }

    /**
     * 回调方法
     * @param summary   汇总数据
     * @param orderInfo 订单数据
     */
    @Override
    public void onResult(SettlementSummary summary, OrderInfo orderInfo) {
        checkTimeView.setText(summary.getCount());
        for(OrderInfo.ReportItem item:orderInfo.getReports()){
            // Empty and literal "null" totals are skipped so they never reach parseDouble. For
            // example, totals "12.5", "null" and "7" add 19.5, which is shown as "检验金额：19.50".
            if(!item.getTotalMoney().equals("")&&!item.getTotalMoney().equals("null")){
                checkAmount += Double.parseDouble(item.getTotalMoney());
            }
        }
        String s = String.format("%.2f", checkAmount);
        settlementView.setText("检验金额："+s);

        //合并检验单数据
        if (checkReportList == null) {
            // The first page is kept as it arrives. Later pages keep this object, append their
            // items to its report list and take the newest page number, size and total.
            checkReportList =orderInfo;
        } else {
            checkReportList.setPageNo(orderInfo.getPageNo());
            checkReportList.setTotalCount(orderInfo.getTotalCount());
            checkReportList.setPageSize(orderInfo.getPageSize());
            List<OrderInfo.ReportItem> datas = checkReportList.getReports();
            for (int i = 0; i < orderInfo.getReports().size(); i++) {
                datas.add(orderInfo.getReports().get(i));
            }
            checkReportList.setReports(datas);
        }

        // A new adapter is built and attached on each result so the list shows the whole merged
        // data.
        checkReportAdapter = new ReportListAdapter();
        checkReportAdapter.setOrders(checkReportList);
        checkReportAdapter.notifyDataSetChanged();
        orderListView.setAdapter(checkReportAdapter);
        //判断检验单为空
        if(checkReportList.getReports().size()==0){
            noDataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    public void reload() {
        // Clearing the merged list makes the next onResult start fresh instead of appending to
        // earlier pages.
        checkReportList =null;
        presenter.loadReports(date,docId,1);
        // The no-data view stays up until onResult decides from the merged list's size.
        noDataLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_count_order_list_layout);
        // The presenter must exist before setupContent runs, because setupContent ends in reload,
        // which calls it. bindViews must also run first, because setupContent writes to dateView.
        presenter=new ReportPresenterImpl(this);
        readIntentExtras();
        initTitleBar();
        bindViews();
        setupAdapters();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            // Cancels the presenter's work when the screen closes and clears the reference;
            // onDestroy skips this if the presenter is already null.
            presenter.cancel();
            presenter=null;
        }
    }
}
