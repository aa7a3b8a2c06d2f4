/*
 * Declares the callbacks a search screen implements on top of BaseView. One receives a total with
 * a list of SearchHistory records, one receives a SearchCategoryList, and one receives a
 * SearchResult.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.searchview;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.children.search.model.SearchCategoryList;
import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;

import java.util.List;

/**
 * 搜索回调
 */

public interface SearchCallback extends BaseView {

    void onResultsLoaded(int total, List<SearchHistory> result);

    void onDiseaseListLoaded(SearchCategoryList result);

    /**
     * 搜索结果返回
     */
    void onSearchResultLoaded(SearchResult searchResult);

}
