/*
 * Shows the check-item results of a search in a ListView inside a pull-to-refresh layout.
 * createView finds the views, sets an empty CheckObjAdapter and starts the first search through a
 * SearchPresenterImpl that has this fragment as its SearchView. showResult puts the result's items
 * into the adapter and turns load-more on or off. A pull-to-refresh runs the same search again.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.CheckObjAdapter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TogetherCheckObjFragment extends BaseFragment implements SearchView, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    private CheckObjAdapter adapter;
    private ListView checkObjList;
    private SearchPresenter presenter;
    /**
     * A fixed value passed as the second argument of each search call; it matches the tab index
     * TogetherFragment selects for its check-item "more" link.
     */
    private int pageNo = 2;
    /**
     * Read when each search is issued, so set it before createView, which starts the first search.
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
        checkObjList = (ListView)rootView.findViewById(R.id.lv_checkobj);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
    }

    private void showList(){
        checkObjList.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters: initView creates the presenter and finds the views that initAdapter then
     * uses.
     */
    @Override
    public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.together_checkobj_fm_layout, container, false);
        initView();
        showList();
        initAdapter();
        initListener();
        return rootView;
    }

    /**
     * Each result replaces the whole item list shown, and adds nothing to the old one.
     */
    @Override
    public void showResult(SearchResult r) {
        data = r;
        if (r != null && r.getItems()!= null ) {
            adapter.items = r.getItems();
            adapter.notifyDataSetChanged();
        }
        // Load-more stays enabled only while pageIndex is below pageSize; with 2 and 2 it is
        // switched off.
        if(r.getPageIndex()<r.getPageSize()){
            refreshLayout.setEnableLoadMore(true);
        }else{
            refreshLayout.setEnableLoadMore(false);
        }

    }


    /**
     * The pull header closes at once with no delay, and then the same search is issued again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(0);
        loadData();
    }
    /**
     * Sets an empty adapter so the list has one before any result arrives, then starts the search.
     */
    public void initAdapter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ArrayList<SearchResult.Item> items = new ArrayList<>();
        adapter = new CheckObjAdapter(items,getContext());
        checkObjList.setAdapter(this.adapter);
        loadData();
    }


    public void loadData() {
        presenter.search( keyword, pageNo);
    }

}
