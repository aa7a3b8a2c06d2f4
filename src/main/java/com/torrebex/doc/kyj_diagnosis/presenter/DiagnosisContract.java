/*
 * Presenter operations for diagnosis: history load, detail fetch by id and name, and detach.
 */
package com.torrebex.doc.kyj_diagnosis.presenter;

import com.torrebex.doc.base.BaseView;

public interface DiagnosisContract extends BaseView {

    void loadRecentDiseases(int type);

    void loadDiseaseDetails(int diseaseId, String name);

    void detach();

}
