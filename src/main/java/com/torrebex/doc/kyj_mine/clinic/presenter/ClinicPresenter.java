/*
 * Loads clinic data for a view and detaches from it when released.
 */
package com.torrebex.doc.kyj_mine.clinic.presenter;

import com.torrebex.doc.base.BaseView;

public interface ClinicPresenter extends BaseView {
    void loadClinic();

    void release();
}
