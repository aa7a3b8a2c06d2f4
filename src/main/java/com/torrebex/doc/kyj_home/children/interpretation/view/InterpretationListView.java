package com.torrebex.doc.kyj_home.children.interpretation.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.interpretation.model.DoctorPage;

public interface InterpretationListView extends BaseView {

    void setItems(DoctorPage currentDoctorPage);

    void showEmpty();//显示空的提示

    void hideEmpty();

}
