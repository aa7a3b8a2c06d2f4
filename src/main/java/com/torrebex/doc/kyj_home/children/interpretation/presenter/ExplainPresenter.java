/*
 * Declares marking a report read, loading a status-filtered page of reports into an ExplainPage,
 * and showing or hiding loading.
 */
package com.torrebex.doc.kyj_home.children.interpretation.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.interpretation.model.ExplainPage;

public interface ExplainPresenter extends BaseView {
    void markRead(long id);
    void loadPage(ExplainPage page, int status);

    void showLoading();
    void hideLoading();
}
