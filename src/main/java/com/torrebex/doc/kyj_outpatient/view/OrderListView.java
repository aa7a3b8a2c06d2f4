/*
 * Display contract the order list presenter drives: page numbers, parsed orders together with
 * doctors, and empty, error and refresh states.
 */
package com.torrebex.doc.kyj_outpatient.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;

import java.util.List;

/**
 * <b>类描述：</b>订单列表的UI绘制接口<br/>
 **/
public interface OrderListView extends BaseView {

    /**
     * Receives the current page, the last page and the total count, in that order.
     */
    void showPageInfo(int current, int last, int total);
    void showOrders(List<ReportInfo> orders, List<VoucherInfo> doctors) ;
    void showEmpty() ;
    void showError() ;
    void showRefresh() ;
    void hideRefresh() ;
}
