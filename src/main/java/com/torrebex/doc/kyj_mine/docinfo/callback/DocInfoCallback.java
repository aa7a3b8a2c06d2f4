/*
 * Declares three view callbacks on top of BaseView: a message with a success flag, a VoucherInfo
 * detail to display, and an error message.
 */
package com.torrebex.doc.kyj_mine.docinfo.callback;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;

public interface DocInfoCallback extends BaseView {
    void showMessage(boolean isSuccess, String message);

    void showDetail(VoucherInfo voucherInfo);

    void showError(String errorMessage);
}
