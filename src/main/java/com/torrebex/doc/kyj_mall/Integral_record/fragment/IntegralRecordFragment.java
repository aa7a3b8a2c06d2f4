/*
 * Shows one tab of the points-record screen: a paged list of one record type, loaded through the
 * presenter, with results coming back through the IntegralRecordView callbacks. Lifecycle order
 * matters: onCreate reads the type and the host activity, onCreateView finds the views and creates
 * the presenter, onActivityCreated wires the adapter and starts the first load, and onDestroy
 * detaches the presenter. One page object is shared with the presenter, which appends each loaded
 * batch to its record list. Dialogs, toasts and loading indicators are forwarded to the host,
 * which must be an IntegralRecordActivity.
 */
package com.torrebex.doc.kyj_mall.Integral_record.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mall.Integral_record.IntegralRecordActivity;
import com.torrebex.doc.kyj_mall.Integral_record.adapter.IntegralRecordAdapter;
import com.torrebex.doc.kyj_mall.Integral_record.model.IntegralRecordPage;
import com.torrebex.doc.kyj_mall.Integral_record.presenter.IntegralRecordPresenterImpl;
import com.torrebex.doc.kyj_mall.Integral_record.view.IntegralRecordView;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.ArrayList;

/**
 * Kept with a no-argument constructor so the framework can recreate it; a fragment recreated that
 * way takes its type back from its arguments.
 */
@SuppressLint("ValidFragment")
public class IntegralRecordFragment extends Fragment implements View.OnClickListener,
        IntegralRecordView, RefreshListView.OnRefreshListener, RefreshListView.OnScrollTopViewStateListener {

    /**
     * The host activity, set in onCreate; the forwarding methods cast it to
     * IntegralRecordActivity.
     */
    private Context context;
    private RefreshListView listView;
    private FrameLayout emptyView;
    private ImageView scrollTopView;

    private IntegralRecordAdapter adapter;
    /**
     * Paging state and every record loaded so far; created in onActivityCreated and then filled in
     * place by the presenter.
     */
    private IntegralRecordPage page;
    private IntegralRecordPresenterImpl presenter;

    /**
     * Record type sent with each request, and compared with the activity's current position to
     * decide whether the first load shows a loading indicator.
     */
    private int type=0;

    /**
     * True while a load-more request is pending, so showPage or showLoadError ends the list's
     * loading state once.
     */
    private boolean refreshing=false;

    //构造方法
    public IntegralRecordFragment(){

    }

    /**
     * onCreate reads the type back from the argument bundle.
     */
    public IntegralRecordFragment(int type){
        this.type=type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Override
    public void showDialog(Dialog dialog) {
        ((IntegralRecordActivity) context).showDialog(dialog);
    }

    @Override
    public void showPage(IntegralRecordPage page) {
        // Here page is the same object given to loadRecords, now holding the newly appended
        // records.
        presenter.showLoading(false);
        this.page = page;

        // More pages remain while currentPage is below totalPage: page 2 of 3 keeps load-more on,
        // page 3 of 3 turns it off.
        if (this.page.getCurrentPage() < this.page.getTotalPage()) {
            listView.setHasMoreDate(true);
        } else {
            listView.setHasMoreDate(false);
        }

        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
        }

        // The adapter gets the page's own list, so appended records show once it is notified.
        adapter.setItems(this.page.getRecords());
        adapter.notifyDataSetChanged();

        if(this.page.getRecords().size()>1)
        {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String msg) {
        ((IntegralRecordActivity) context).showToast(msg);
    }

    @Override
    public void showLoading(boolean show) {
        ((IntegralRecordActivity) context).showLoading(show);
    }

    @Override
    public void finishPage() {}

    @Override
    public void dismissDialog(Dialog dialog) {
        ((IntegralRecordActivity) context).dismissDialog(dialog);
    }

    @Override
    public void onRetry() {
        // Jumps the list back to its first row and hides the button, since the list is now at the
        // top.
        scrollTopView.setVisibility(View.INVISIBLE);
        listView.setSelection(0);
    }

    @Override
    public void onScrollAwayFromTop() {
        scrollTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        scrollTopView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Marks a load-more as pending; page still holds the last loaded page number, so the
        // presenter asks for the next one.
        refreshing=true;

        presenter.showLoading(true);
        presenter.loadRecords(page,type);
    }

    @Override
    public void showLoadError() {
        // Ends any pending load-more and the loading indicator, then shows the empty view whether
        // or not records are already listed.
        if (refreshing) {
            refreshing = false;
            listView.onRefreshComplete();
        }
        presenter.showLoading(false);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //分页
        adapter = new IntegralRecordAdapter();
        // Pull-to-refresh is off and load-more starts off; only load-more fetches further data,
        // once the first page reports more pages.
        listView.setNeedPullRefresh(false);
        listView.setHasMoreDate(false);
        listView.setAdapter(adapter);
        listView.setonScrollTopViewStateListener(this);
        listView.setonRefreshListener(this);

        scrollTopView.setOnClickListener(this);

        //记录页面
        page = new IntegralRecordPage();
        // Current page 0 makes the first request ask for page 1.
        page.setCurrentPage(0);
        page.setRecords(new ArrayList<IntegralRecordPage.RecordItem>());

        // Only the tab the activity currently shows turns on the loading indicator; the other tabs
        // load without it.
        if(((IntegralRecordActivity) context).getCurrentPosition()==type)
        {
            presenter.showLoading(true);
            presenter.loadRecords(page,type);
        } else {
            presenter.loadRecords(page,type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The scroll-to-top button is routed through the presenter's onRetry rather than
            // scrolling here.
            case R.id.iv_scroll_top:
                presenter.onRetry();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Stored here because onCreateView uses it to inflate the layout.
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.integral_list_layout, null);

        listView = (RefreshListView) view.findViewById(R.id.rlv_list);
        scrollTopView = (ImageView) view.findViewById(R.id.iv_scroll_top);
        emptyView = (FrameLayout) view.findViewById(R.id.fl_empty);

        // A new presenter is made each time the view is created, holding this fragment as its
        // view.
        presenter=new IntegralRecordPresenterImpl(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching cancels any pending request and clears the presenter's view reference, so a
        // late response does not reach this fragment.
        presenter.detachView();
    }
}
