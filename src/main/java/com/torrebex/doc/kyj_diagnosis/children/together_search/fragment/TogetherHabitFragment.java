/*
 * Shows the habit results of a search, which are the result's records, in a ListView with
 * pull-to-refresh. createView finds the views, sets an empty HabitAdapter and starts the first
 * search through a SearchPresenterImpl that has this fragment as its SearchView. showResult swaps
 * in the records and sets load-more from the paging fields. A refresh repeats the same search.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.HabitAdapter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TogetherHabitFragment extends BaseFragment implements SearchView, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    private ListView habitList;
    private HabitAdapter adapter;
    private SearchPresenter presenter;
    /**
     * A fixed value passed as the second argument of each search; it equals the tab index of the
     * habit "more" link in TogetherFragment.
     */
    private int pageNo = 5;
    /**
     * Read when loadData runs, so assign it before createView issues the first search.
     */
    public String keyword;
    private SmartRefreshLayout refreshLayout;
    private SearchResult data;
    public View rootView;

    private void initListener(){
        refreshLayout.setOnRefreshListener(this);
    }

    private void initView(){
        presenter = new SearchPresenterImpl(this);

        habitList = (ListView)rootView.findViewById(R.id.lv_habit);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
    }

    private void showList(){

    }

    /**
     * initView runs before initAdapter, which needs the list, the refresh layout and the presenter
     * to exist.
     */
    @Override
    public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.together_habit_fm_layout, container, false);
        initView();
        showList();
        initAdapter();
        initListener();
        return rootView;
    }

    /**
     * The records replace the adapter's list instead of being added to it.
     */
    @Override
    public void showResult(SearchResult r) {
        data = r;
        if (r != null && r.getRecords()!= null ) {
            adapter.items = r.getRecords();
            adapter.notifyDataSetChanged();
        }
        // Load-more is enabled only while pageIndex is below pageSize; for example 2 and 5 enable
        // it and 5 and 5 disable it.
        if(r.getPageIndex()<r.getPageSize()){
            refreshLayout.setEnableLoadMore(true);
        }else{
            refreshLayout.setEnableLoadMore(false);
        }

    }


    /**
     * Ends the pull animation at once and then searches again with the same arguments.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(0);
        loadData();
    }
    /**
     * An empty adapter is attached before the first search, so the list has one before any data
     * arrives.
     */
    public void initAdapter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ArrayList<SearchResult.Record> items = new ArrayList<>();
        adapter = new HabitAdapter(items,getContext());
        habitList.setAdapter(this.adapter);
        loadData();
    }


    public void loadData() {
        presenter.search( keyword, pageNo);
    }

}
