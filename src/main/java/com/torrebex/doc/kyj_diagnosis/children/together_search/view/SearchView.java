package com.torrebex.doc.kyj_diagnosis.children.together_search.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_diagnosis.children.together_search.model.SearchResult;

/**
 * A tab of the combined search: it is handed the whole reply and shows its own part of it.
 */
public interface SearchView extends BaseView {

    /**
     * Every tab gets the same SearchResult object and reads only its own list.
     */
    void showResult(SearchResult r);
}
