/*
 * Shows the symptom results of a search, which are the result's tags, in a ListView with
 * pull-to-refresh. createView finds the views, sets an empty SymptomAdapter and starts the first
 * search through a SearchPresenterImpl that has this fragment as its SearchView. showResult swaps
 * in the tags and sets load-more from the paging fields. A refresh repeats the same search.
 */
package com.torrebex.doc.kyj_diagnosis.children.together_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_diagnosis.children.together_search.adapter.SymptomAdapter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenter;
import com.torrebex.doc.kyj_diagnosis.children.together_search.presenter.SearchPresenterImpl;
import com.torrebex.doc.kyj_diagnosis.children.together_search.view.SearchView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TogetherSymptomFragment extends BaseFragment implements SearchView, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    /**
     * A fixed second argument for every search, equal to the tab index of the symptom "more" link
     * in TogetherFragment.
     */
    private int pageNo = 3;
    /**
     * Read at each search, so it must be set before createView, which starts the first one.
     */
    public String keyword;
    private SymptomAdapter adapter;
    private ListView symptomList;
    private SearchPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private SearchResult data;
    public View rootView;

    private void initListener(){
        refreshLayout.setOnRefreshListener(this);
    }

    private void initView(){
        presenter = new SearchPresenterImpl(this);

       symptomList = (ListView)rootView.findViewById(R.id.lv_symptom);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
    }

    private void showList(){

    }

    /**
     * initView must run first, because initAdapter uses the list, the refresh layout and the
     * presenter set up there.
     */
    @Override
    public View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.together_symptom_fm_layout, container, false);
        initView();
        showList();
        initAdapter();
        initListener();
        return rootView;
    }

    /**
     * data was just set to r, so data.getTags() is the same list as r.getTags(); it replaces the
     * adapter's list.
     */
    @Override
    public void showResult(SearchResult r) {
        data = r;
        if (r != null && r.getTags()!= null ) {
            adapter.items = data.getTags();
            adapter.notifyDataSetChanged();
        }
        // Load-more is on while pageIndex is under pageSize; 3 and 3 turn it off.
        if(r.getPageIndex()<r.getPageSize()){
            refreshLayout.setEnableLoadMore(true);
        }else{
            refreshLayout.setEnableLoadMore(false);
        }

    }


    /**
     * Closes the header at once and then runs the same search again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(0);
        loadData();
    }
    /**
     * Attaches an empty adapter and then starts the first search.
     */
    public void initAdapter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ArrayList<SearchResult.Tag> items = new ArrayList<>();
        adapter = new SymptomAdapter(items,getContext());
        symptomList.setAdapter(this.adapter);
        loadData();
    }


    public void loadData() {
        presenter.search( keyword, pageNo);
    }

}
