/*
 * Shows the action results of a search, which are the result's banners, in a ListView inside a
 * pull-to-refresh layout. createView finds the views, sets an empty ActionAdapter and starts the
 * first search through a SearchPresenterImpl built with this fragment as its SearchView.
 * showResult then swaps the adapter's list for the result's banners. A pull-to-refresh runs the
 * same search again with the same keyword and pageNo.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.ActionAdapter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TogetherActionFragment extends BaseFragment implements SearchView, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    private ActionAdapter adapter;
    private ListView actionList;
    private SearchPresenter presenter;
    /**
     * A fixed value passed as the second argument of every search call; nothing in this class
     * changes it.
     */
    private int pageNo = 1;
    /**
     * Read each time loadData runs, so set it before createView, because createView already starts
     * a search.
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
        actionList = (ListView)rootView.findViewById(R.id.lv_action);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
    }


    private void showList(){
        actionList.setVisibility(View.VISIBLE);
    }

    /**
     * initView has to run first, because initAdapter uses the list, the refresh layout and the
     * presenter that initView sets up.
     */
    @Override
    public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.together_action_fm_layout, container, false);
        initView();
        showList();
        initAdapter();
        initListener();
        return rootView;
    }

    /**
     * Replaces the adapter's list instead of appending to it, so each result shows only its own
     * banners.
     */
    @Override
    public void showResult(SearchResult r) {
        data = r;
        if (r != null && r.getBanners()!= null  ) {
            adapter.items = r.getBanners();
            adapter.notifyDataSetChanged();
        }
        // Load-more is on only while pageIndex is below pageSize: page 1 of 3 turns it on, and
        // page 3 of 3 turns it off.
        if(r.getPageIndex()<r.getPageSize()){
            refreshLayout.setEnableLoadMore(true);
        }else{
            refreshLayout.setEnableLoadMore(false);
        }

    }


    /**
     * finishRefresh(0) closes the pull header at once instead of waiting for the new result.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(0);
        loadData();
    }
    /**
     * The ListView gets an empty adapter before any data arrives, so showResult only has to swap
     * the list.
     */
    public void initAdapter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ArrayList<SearchResult.Banner2> items = new ArrayList<>();
        adapter = new ActionAdapter(items,getContext());
        actionList.setAdapter(this.adapter);
        loadData();
    }


    public void loadData() {
        presenter.search( keyword, pageNo);
    }

}
