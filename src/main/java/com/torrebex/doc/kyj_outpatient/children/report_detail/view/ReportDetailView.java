package com.torrebex.doc.kyj_outpatient.children.report_detail.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_outpatient.children.report_detail.bean.ReportBar;

/**
 * 报告详情 View 回调接口
 */
public interface ReportDetailView extends BaseView {
    /**
     * 展示报告详情数据（P 层解析完成后回调）
     *
     * @param reportBar 解析好的报告数据
     */
    void showReportDetail(ReportBar reportBar);
}
