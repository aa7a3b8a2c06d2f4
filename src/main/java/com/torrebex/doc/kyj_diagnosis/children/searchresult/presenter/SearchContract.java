/*
 * Declares a selection log submit, a keyword search, and detach for dropping request and view.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter;

import com.torrebex.doc.base.BaseView;

public interface SearchContract extends BaseView {
    void submitSelection(int type, String id, String key);
    void searchKeyword(String key);

    void detach();
}
