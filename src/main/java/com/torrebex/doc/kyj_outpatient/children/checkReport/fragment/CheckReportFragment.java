/*
 * Shows one status tab of check reports as a paged list, with an empty view when nothing comes
 * back. createView builds the views, wires the load-more listener and starts the first request.
 * The presenter appends each page's items into the single OrderInfo held in pageData and then
 * calls showReports, which switches between the list, the empty view and the end-of-list footer.
 * Load-more reuses the same OrderInfo, so pages pile up and each request asks for pageNo plus one.
 * setStatusIndex must be called before the view is created if the first request is to use it.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_outpatient.children.checkReport.adapter.ReportListAdapter;
import com.torrebex.doc.kyj_outpatient.children.checkReport.presenter.ReportPresenter;
import com.torrebex.doc.kyj_outpatient.children.checkReport.presenter.ReportPresenterImpl;
import com.torrebex.doc.kyj_outpatient.children.checkReport.view.ReportView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.ArrayList;

public class CheckReportFragment extends BaseFragment implements ReportView, RefreshListView.OnRefreshListener {

    private View rootView; //fragment view
    private RefreshListView listView; //列表视图
    private LinearLayout emptyLayout; //没有任何报告的打底视图
    private View footerView; //列表底部视图

    private ReportListAdapter adapter; //列表适配器
    private OrderInfo pageData; //分页数据
    private ReportPresenter presenter; //数据读取

    /**
     * Set by onLoadMore and cleared in showReports when a page with items arrives; it tells
     * showReports to end the list's loading row.
     */
    private boolean loadingMore = false;
    /**
     * Index passed to statusText; 0 by default, which maps to all reports.
     */
    private int statusIndex = 0;


    /**
     * 获取当前列表的status显示名称
     */
    private String statusText(int status) {
        // Any value other than 0, 1 or 2 maps to the last name, so 3 and 9 both give 已出报告; the
        // name is sent as the status filter.
        return status == 0 ? "全部" : status == 1 ? "准备中" : status == 2 ? "加速检验" : "已出报告";
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.check_report_fm2, container, false);

        // Order matters here: loadInitialData uses the list, the footer and the presenter that
        // initViews sets up.
        initViews();
        initListeners();
        loadInitialData();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        presenter = new ReportPresenterImpl(this);

        listView = (RefreshListView) rootView.findViewById(R.id.rlv_list);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        getLayoutInflater(null);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.no_more_layout, null);

    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        listView.setonRefreshListener(this);
    }

    public void setStatusIndex(int indx) {
        this.statusIndex = indx;
    }

    /**
     * 显示数据
     */
    @Override
    public void showReports(OrderInfo orderPage) {
        if (orderPage.getReports().size() > 0) {
            // Only a load-more request needs its loading row ended, because the first load never
            // sets loadingMore.
            if (loadingMore) {
                listView.onRefreshComplete();
                loadingMore = false;
            }
            // orderPage is the same OrderInfo the presenter appended into, so this field keeps the
            // object that holds every page so far.
            pageData = orderPage;
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // pageSize holds the last page number set by the presenter. Page 2 of 3 keeps
            // load-more on and hides the footer; page 3 of 3 turns it off and shows the no-more
            // footer.
            if (orderPage.getPageNo() < orderPage.getPageSize()) {
                listView.setHasMoreDate(true);
                footerView.setVisibility(View.GONE);
            } else {
                listView.setHasMoreDate(false);
                footerView.setVisibility(View.VISIBLE);
            }

            // The adapter gets the whole accumulated OrderInfo, not just the new page.
            adapter.setOrders(orderPage);
            adapter.notifyDataSetChanged();
        } else {
            // With no items, the list and the footer are hidden and the empty layout is shown in
            // their place.
            listView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);

            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化列表数据
     */
    public void loadInitialData() {
        // A fresh OrderInfo at page 0 with an empty list makes the presenter ask for page 1.
        pageData = new OrderInfo();
        pageData.setPageNo(0);
        pageData.setReports(new ArrayList<OrderInfo.ReportItem>());
        pageData.setHasMore(false);

        // The footer is added hidden and is shown only once the last page is reached.
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setHasMoreDate(true);
        listView.setNeedPullRefresh(false);
        adapter = new ReportListAdapter();
        listView.setAdapter(adapter);

        presenter.loadReports(statusText(statusIndex), "", pageData);
    }

    /**
     * Pull refresh is switched off in loadInitialData, and this handler does nothing.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while the current page is below the last page; otherwise the
        // call is ignored.
        if (pageData.getPageNo() < pageData.getPageSize()) {
            loadingMore = true;
            presenter.loadReports(statusText(statusIndex), "", pageData);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing cancels any pending request and drops the view, so late replies do not reach
        // this fragment.
        presenter.release();
        presenter = null;
    }
}
