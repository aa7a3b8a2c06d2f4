/*
 * Receives the parsed customer details, which may be null, together with one page of that
 * customer's orders.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;

public interface OrderListView extends BaseView {
    void showOrders(ReportInfo reportInfo, OrderInfo orderInfo);
}
