package com.torrebex.doc.kyj_home.children.interpretation.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.interpretation.model.ExplainPage;

public interface InterpretationView extends BaseView {

    void setCurrentPage(int currentPage);//设置当前分页

    void setItems(ExplainPage explainPage,int selected);

    void hideLoading();

    void showEmpty();//显示空的提示

}
