/*
 * Screen contract for the points record page: it receives a loaded page or a load-failure signal.
 */
package com.torrebex.doc.kyj_mall.Integral_record.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.Integral_record.model.IntegralRecordPage;

public interface IntegralRecordView extends BaseView {
    void showPage(IntegralRecordPage page);
    void  showLoadError();
}
