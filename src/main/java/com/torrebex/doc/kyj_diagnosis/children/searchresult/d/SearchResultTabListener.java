/*
 * Callback interface, on top of BaseView, that reports a selected search result to its receiver.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.d;

import com.torrebex.doc.base.BaseView;

import com.torrebex.doc.kyj_diagnosis.children.searchresult.bean.SearchResult;

public interface SearchResultTabListener extends BaseView {
    void onSelected(SearchResult result);
}
