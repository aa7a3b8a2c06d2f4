/*
 * Search screen with two modes, chosen by the intent extra "type". In mode 1 it searches patients
 * through presenter.search and builds one inflated row per result in a scroll view; tapping a row
 * opens CustomerDetailActivity2. In any other mode the keyword pages through order reports with
 * loadNextPage, and results show in a RefreshListView whose load-more gesture fetches the next
 * page into the same OrderInfo. The presenter calls results back through showPatientList and
 * showReportPage. onCreate must find the views before setting listeners, and set listeners before
 * initData reads the intent and creates the presenter.
 */
package com.torrebex.doc.kyj_outpatient.children.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.checkReport.adapter.ReportListAdapter;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.CustomerDetailActivity2;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
import com.torrebex.doc.kyj_outpatient.children.search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_outpatient.children.search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_outpatient.children.search.view.SearchView;
import com.torrebex.doc.widgetview.RefreshListView;
import com.torrebex.doc.widgetview.SmartScrollView;

import java.util.ArrayList;
import java.util.List;

public class SearchCusActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, SearchView, RefreshListView.OnRefreshListener, SmartScrollView.OnScrollEdgeListener {
    private ImageView clearContent;
    private EditText keyword;
    private TextView cancle;
    private SmartScrollView ssl;    //联想词列表的布局
    private LinearLayout llCuslist;
    private FrameLayout fl1, fl2;

    private SearchPresenter presenter;
    /**
     * Read only by onReachBottom, which asks for page currentPage + 1 only while currentPage is
     * below totalPages.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    /**
     * Set for each new mode-1 search, so the first results that come back replace the old rows
     * instead of adding to them.
     */
    private boolean shouldClearList;

    private TextView navTitleTv;
    private ImageView backIv;
    private RefreshListView lv;
    private int searchType = 1;     //1:正常搜索，其他：患者列表搜索
    private ReportListAdapter adapter;//自定义适配器
    private LinearLayout emptyl;    //搜索结果为空的布局
    /**
     * The current order results; it is handed back to loadNextPage so the next page can build on
     * it, and emptied when a new search starts.
     */
    private OrderInfo siList;        //数据列表
    private boolean isRefresh = false;  //为true时，结果返回后结束刷新状态

    /**
     * Maps 0 to 全部, 1 to 准备中, 2 to 加速检验, and any other value to 已出报告; this class only passes 0.
     */
    private String getStatus(int status) {
        return status == 0 ? "全部" : (status == 1 ? "准备中" : (status == 2 ? "加速检验" : "已出报告"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_search_edit_layout);
        initView();
        setListener();
        initData();
    }

    private void initData() {
        // A missing "type" extra defaults to 1, the patient search mode.
        searchType = getIntent().getIntExtra("type", 1);
        String c_title = getIntent().getStringExtra("title");
        navTitleTv.setText(c_title);
        adapter = new ReportListAdapter();
        lv.setAdapter(adapter);
        // The list starts with load-more and pull-to-refresh off; showReportPage turns load-more
        // on once a page arrives.
        lv.setHasMoreDate(false);
        lv.setNeedPullRefresh(false);
        siList = new OrderInfo();
        // Given an empty report list so that onEditorAction can clear it and set its page before
        // the first search.
        siList.setReports(new ArrayList<>());

        // Both modes start with the patient scroll view hidden and show only their own frame.
        if (searchType == 1) {  //普通搜索
            ssl.setVisibility(View.GONE);
            fl1.setVisibility(View.VISIBLE);
            fl2.setVisibility(View.GONE);
        } else {    //患者列表搜索
            ssl.setVisibility(View.GONE);
            fl2.setVisibility(View.VISIBLE);
            fl1.setVisibility(View.GONE);
        }
        presenter = new SearchPresenterImpl(this);
        showKeyboard();
    }

    private void setListener() {
        clearContent.setOnClickListener(this);
        keyword.setOnEditorActionListener(this);
        cancle.setOnClickListener(this);
        ssl.setScanScrollChangedListener(this);
        backIv.setOnClickListener(this);
        lv.setonRefreshListener(this);
    }

    private void initView() {
        navTitleTv = (TextView) findViewById(R.id.tv_top_title);
        backIv = (ImageView) findViewById(R.id.iv_top_back);
        keyword = (EditText) findViewById(R.id.et_search_content);
        clearContent = (ImageView) findViewById(R.id.iv_search_content_clear);
        cancle = (TextView) findViewById(R.id.cancle);
        ssl = (SmartScrollView) findViewById(R.id.ssl);
        llCuslist = (LinearLayout) findViewById(R.id.ll_cuslist);
        fl1 = (FrameLayout) findViewById(R.id.fl_1);
        fl2 = (FrameLayout) findViewById(R.id.fl_2);
        lv = (RefreshListView) findViewById(R.id.rlv_list);
        emptyl = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void showPaging(int pageNum, int pageSize, int total) {

    }

    //订单搜索结果
    @Override
    public void showReportPage(OrderInfo list) {
        // An empty page hides the list and shows the empty layout, but leaves isRefresh and siList
        // unchanged.
        if (list.getReports().size() > 0) {    //显示搜索结果
            if (isRefresh) {
                lv.onRefreshComplete();
                isRefresh = false;
            }
            siList = list;
            ssl.setVisibility(View.GONE);
            fl2.setVisibility(View.GONE);
            fl2.setVisibility(View.VISIBLE);
            lv.setVisibility(View.VISIBLE);
            emptyl.setVisibility(View.GONE);
            // Load-more stays on while pageNo is below pageSize; for example, pageNo 2 with
            // pageSize 5 enables it, and pageNo 5 turns it off.
            if (list.getPageNo() < list.getPageSize()) {
                lv.setHasMoreDate(true);
            } else {
                lv.setHasMoreDate(false);
            }
            adapter.setOrders(list);
            adapter.notifyDataSetChanged();
        } else {
            ssl.setVisibility(View.GONE);
            fl2.setVisibility(View.GONE);
            fl2.setVisibility(View.VISIBLE);
            lv.setVisibility(View.INVISIBLE);
            emptyl.setVisibility(View.VISIBLE);
        }
    }

    //客户搜索结果
    @Override
    public void showPatientList(List<ReportInfo> list) {
        // Rows are appended to llCuslist; older rows are removed only when shouldClearList was set
        // by a new search.
        if (list.size() > 0) {    //显示客户列表
            ssl.setVisibility(View.VISIBLE);
            fl1.setVisibility(View.GONE);
            if (shouldClearList) {
                llCuslist.removeAllViews();
                shouldClearList = false;
            }
            for (int i = 0; i < list.size(); i++) {
                View view = View.inflate(this, R.layout.cus_item_layout, null);
                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_newreport = (TextView) view.findViewById(R.id.tv_newreport);
                // State 0 picks the male icon, and any other value picks the female icon.
                if (list.get(i).getState() == 0) {
                    iv_head.setImageResource(R.mipmap.cus_man);
                } else {
                    iv_head.setImageResource(R.mipmap.cus_woman);
                }
                tv_name.setText(list.get(i).getPdfPath());
                if (list.get(i).isSelected()) {     //有新报告
                    tv_newreport.setVisibility(View.VISIBLE);
                }
                // The row passes orderId, pdfPath and patientName, which become the id, name and
                // phone extras of the detail screen.
                view.setOnClickListener(new CustomerClickListener(list.get(i).getOrderId(), list.get(i).getPdfPath(), list.get(i).getPatientName()));
                llCuslist.addView(view);
            }
        } else {
            // With no results, the scroll view is hidden but its old rows stay in llCuslist.
            ssl.setVisibility(View.GONE);
            fl1.setVisibility(View.VISIBLE);
        }
    }

    public void showKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of forcing it open.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) keyword.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(keyword.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Marks a load in progress so that showReportPage ends the footer's loading state when a
        // non-empty page returns.
        isRefresh = true;
        // Uses the text now in the box, which may have been edited since the last search.
        presenter.loadNextPage(getStatus(0), keyword.getText().toString(), siList);

    }

    @Override
    public void onReachBottom() {
        if (currentPage < totalPages) {
            presenter.search("", currentPage + 1);
        }
    }

    @Override
    public void onReachTop() {

    }

    @Override
    protected void onDestroy() {
        // The presenter request is cancelled before the field is cleared, so no result can reach
        // this screen after it is destroyed.
        llCuslist.removeAllViews();
        llCuslist = null;
        presenter.cancelRequest();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_content_clear:  //点击了清空内容的按钮
                keyword.setText("");
                showKeyboard();
                break;
            case R.id.cancle:   //点击了取消按钮
                hideKeyboard();
                // The 200 ms delay gives the keyboard time to close before the screen finishes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SearchCusActivity.this.finish();
                    }
                }, 200);
                break;
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    /**
     * 客户条目点击，打开客户详情
     */
    private class CustomerClickListener implements View.OnClickListener {
        private long cusId;
        private String cusName;
        private String cusPhone;

        public CustomerClickListener(long id, String name, String phone) {
            cusId = id;
            cusName = name;
            cusPhone = phone;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(SearchCusActivity.this, CustomerDetailActivity2.class);
            i.putExtra("customer_id", cusId);
            i.putExtra("customer_name", cusName);
            i.putExtra("customer_phone", cusPhone);
            startActivity(i);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Only the keyboard's search action is handled; it returns true, while other actions
        // return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //点击了键盘搜索键
            String keywords = keyword.getText().toString();
            hideKeyboard();
            if (searchType == 1) {  //普通搜索
                // Page 1 of a new patient search, with the list marked to be cleared when its
                // results arrive.
                shouldClearList = true;
                presenter.search(keywords, 1);
                flag = true;
            } else {
                // The shared OrderInfo is emptied and reset to page 0, so loadNextPage starts over
                // from the first page for the new keyword.
                siList.getReports().clear();
                siList.setPageNo(0);
                presenter.loadNextPage(getStatus(0), keywords, siList);
                flag = true;
            }
        }
        return flag;
    }
}
