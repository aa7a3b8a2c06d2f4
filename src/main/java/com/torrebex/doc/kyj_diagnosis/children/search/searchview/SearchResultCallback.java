/*
 * Declares the callbacks a search result screen implements on top of BaseView. They deliver a
 * total with SearchHistory records, a loaded DiseaseSearchResult detail, or an error message
 * string.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.searchview;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;

import java.util.List;

/**
 * 搜索回调
 */

public interface SearchResultCallback extends BaseView {

    void onResultsLoaded(int total, List<SearchHistory> result);

    /**
     * 详情返回
     */
    void onDetailLoaded(DiseaseSearchResult result);

    void onError(String msg);

}
