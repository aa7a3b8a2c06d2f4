package com.torrebex.doc.kyj_mine.count.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.count.model.SettlementSummary;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;

/**
 * View of the count ReportPresenterImpl: one day's settlement total and its orders.
 */
public interface CountResultListener extends BaseView {
    /**
     * Called once per load with the day's total and the orders that make it up.
     */
    void onResult(SettlementSummary summary, OrderInfo orderInfo);
}
