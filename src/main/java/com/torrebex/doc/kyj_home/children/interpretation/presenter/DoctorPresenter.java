/*
 * Declares loading a keyword-filtered page of doctor records into a DoctorPage, plus a showLoading
 * hook.
 */
package com.torrebex.doc.kyj_home.children.interpretation.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.interpretation.model.DoctorPage;

public interface DoctorPresenter extends BaseView {
    void loadPage(DoctorPage page, String keyword);

    void showLoading();
}
