/*
 * Declares what a search screen can ask for: a paged patient search, the next page of orders, and
 * cancelling the pending request.
 */
package com.torrebex.doc.kyj_outpatient.children.search.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;

public interface SearchPresenter extends BaseView {
    void search(String keyword, int page);
    void loadNextPage(String keyword, String status, OrderInfo next);
    void cancelRequest();
}
