package com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter;

import com.torrebex.doc.base.BaseView;

public interface OrderListContract extends BaseView {
    void loadOrders(String clinics_id,String docId, String teamId, long startTime, int pageNo);

    void detach();
}
