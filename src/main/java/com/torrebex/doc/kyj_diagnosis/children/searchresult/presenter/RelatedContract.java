/*
 * Declares a keyword search plus detach, which drops the request and view.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter;

import com.torrebex.doc.base.BaseView;

public interface RelatedContract extends BaseView {
    void searchKeyword(String key);

    void detach();
}
