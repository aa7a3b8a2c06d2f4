/*
 * Declares submitting an order's id, pdf name and birthday, and detach to end that work.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter;

import com.torrebex.doc.base.BaseView;

public interface OperationContract extends BaseView {
    void submit(String order_id, String pdfName, String birthday);

    void detach();
}
