/*
 * Callbacks for a list screen: it receives a loaded DoctorPage, clears its search input, and is
 * told when loading completes.
 */
package com.torrebex.doc.kyj_home.children.interpretation.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.interpretation.model.DoctorPage;

public interface InterpretationListView extends BaseView {

    void onReportsLoaded(DoctorPage currentDoctorPage);

    void clearSearch();

    void onLoadComplete();

}
