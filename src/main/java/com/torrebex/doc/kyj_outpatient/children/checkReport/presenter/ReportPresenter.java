/*
 * Contract for loading one page of reports by status name and keyword into a shared OrderInfo, and
 * for releasing the request.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;

/**
 * 检验报告列表数据加载接口
 */
public interface ReportPresenter extends BaseView {
    public void loadReports(String statusName, String keyword, OrderInfo orderInfo);
    public void release();
}
