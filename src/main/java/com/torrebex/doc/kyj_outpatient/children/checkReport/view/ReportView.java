/*
 * View side of the report list: receives the accumulated OrderInfo after each load attempt.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;

/**
 * 检验报告列表视图接口
 */
public interface ReportView extends BaseView {
    void showReports(OrderInfo pageData);
}
