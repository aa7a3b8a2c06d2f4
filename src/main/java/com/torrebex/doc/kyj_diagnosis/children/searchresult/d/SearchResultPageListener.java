/*
 * Callback interface, on top of BaseView, that hands a chosen search result to its listener.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.d;

import com.torrebex.doc.base.BaseView;

import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;

public interface SearchResultPageListener extends BaseView {
    void onSelected(SearchResult result);
}
