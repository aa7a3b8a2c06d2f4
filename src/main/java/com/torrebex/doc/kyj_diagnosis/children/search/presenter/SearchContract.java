/*
 * Requests a search screen can make: recent history by type, results by name, the category menu,
 * and detach.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.presenter;

import com.torrebex.doc.base.BaseView;

public interface SearchContract extends BaseView {

    void loadRecentDiseases(int type);

    void loadSearchResults(String name);

    void loadSearchCategories();

    void detachView();
}
