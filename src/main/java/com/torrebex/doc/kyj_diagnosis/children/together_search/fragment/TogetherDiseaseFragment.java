/*
 * Shows the disease results of a search in a ListView inside a pull-to-refresh layout. createView
 * finds the views, sets an empty DiseaseAdapter and starts the first search through a
 * SearchPresenterImpl that has this fragment as its SearchView. showResult puts the result's
 * diseases into the adapter and sets load-more from the paging fields. A pull-to-refresh runs the
 * same search again.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.DiseaseAdapter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TogetherDiseaseFragment extends BaseFragment implements SearchView, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    private ListView diseaseList;
    private SearchPresenter presenter;
    /**
     * A fixed value passed as the second argument of each search; it matches the tab index used by
     * the disease "more" link in TogetherFragment.
     */
    private int pageNo = 4;
    /**
     * Read at each loadData call, so it must be set before createView starts the first search.
     */
    public String keyword;
    private SmartRefreshLayout refreshLayout;
    private SearchResult data;
    private DiseaseAdapter adapter;
    public View rootView;

    private void initListener(){
        refreshLayout.setOnRefreshListener(this);
    }

    private void initView(){
        presenter = new SearchPresenterImpl(this);

        diseaseList = (ListView)rootView.findViewById(R.id.lv_disease);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
    }

    private void showList(){

    }

    /**
     * initView must come before initAdapter, which uses the list, the refresh layout and the
     * presenter found or created there.
     */
    @Override
    public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.together_disease_fm_layout, container, false);
        initView();
        showList();
        initAdapter();
        initListener();
        return rootView;
    }

    /**
     * The adapter's list is replaced by the result's diseases, so the old rows are not kept.
     */
    @Override
    public void showResult(SearchResult r) {
        data = r;
        if (r != null && r.getDiseases()!= null ) {
            adapter.items = r.getDiseases();
            adapter.notifyDataSetChanged();
        }
        // Load-more is enabled when pageIndex is less than pageSize, so 1 and 4 enable it and 4
        // and 4 disable it.
        if(r.getPageIndex()<r.getPageSize()){
            refreshLayout.setEnableLoadMore(true);
        }else{
            refreshLayout.setEnableLoadMore(false);
        }

    }


    /**
     * The header is closed straight away; the reload's result comes later through showResult.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(0);
        loadData();
    }
    /**
     * An empty adapter is attached first, and then the first search is issued.
     */
    public void initAdapter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ArrayList<SearchResult.Disease> items = new ArrayList<>();
        adapter = new DiseaseAdapter(items,getContext());
        diseaseList.setAdapter(this.adapter);
        loadData();
    }


    public void loadData() {
        presenter.search( keyword, pageNo);
    }

}
