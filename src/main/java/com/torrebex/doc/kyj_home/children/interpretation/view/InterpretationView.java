/*
 * View contract for a paged screen: it shows an ExplainPage at a selected index, messages, loading
 * and empty states, and a load-finished status code.
 */
package com.torrebex.doc.kyj_home.children.interpretation.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.interpretation.model.ExplainPage;

public interface InterpretationView extends BaseView {

    void onLoadFinished(int status);

    void showPage(ExplainPage explainPage,int selected);

    void showMessage(String msg);

    void showLoading();

    void hideLoading();

    void showEmpty();//显示空的提示

}
