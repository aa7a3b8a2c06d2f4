/*
 * Callback interface, on top of BaseView, for reporting a selected search result to a listener.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.d;

import com.torrebex.doc.base.BaseView;

import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;

public interface SearchResultItemListener extends BaseView {
    void onSelected(SearchResult result);
}
