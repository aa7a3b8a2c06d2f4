/*
 * Callback contract for reporting a login error, either as a VoucherInfo or as a message with
 * yqdlmrjbbh.
 */
package com.torrebex.doc.login.callback;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;

public interface LoginErrorListener extends BaseView {
    void onError(VoucherInfo voucherInfo);
    void onErrorData(String msg, String yqdlmrjbbh);
}
