/*
 * Lets a presenter report a submit's success flag and the server message.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail.view;

import com.torrebex.doc.base.BaseView;

public interface OperationView extends BaseView {
    void showResult(boolean result, String msg);
}
