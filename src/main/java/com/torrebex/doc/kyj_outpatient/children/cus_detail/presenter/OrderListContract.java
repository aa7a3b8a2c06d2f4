/*
 * Declares a paged customer order lookup by keyword, name, phone and id, and detach.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter;

import com.torrebex.doc.base.BaseView;

public interface OrderListContract extends BaseView {
    void loadOrders(String keyword, String customerName, String customerPhone, long customerId, int page);

    void detach();
}
