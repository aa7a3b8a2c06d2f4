/*
 * Declares the keyword search that presenters for this screen must provide.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.presenter;

import com.torrebex.doc.base.BaseView;

public interface KeywordContract extends BaseView {
    void searchKeyword(String key);
}
