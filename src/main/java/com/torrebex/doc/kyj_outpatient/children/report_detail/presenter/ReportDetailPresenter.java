package com.torrebex.doc.kyj_outpatient.children.report_detail.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * 报告详情 Presenter
 */
public interface ReportDetailPresenter extends BaseView {

    /**
     * 加载报告详情
     *
     * @param reportId 报告ID
     */
    void loadReportDetail(long reportId);

    /**
     * 标记报告为已读（异步，失败不影响用户）
     *
     * @param reportId 报告ID
     */
    void markReportRead(long reportId);
}
