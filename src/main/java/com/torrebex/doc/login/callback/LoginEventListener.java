/*
 * Callback contract for delivering a login event, either as a VoucherInfo or as a message with
 * yqdlmrjbbh.
 */
package com.torrebex.doc.login.callback;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;

public interface LoginEventListener extends BaseView {
    void onEvent(VoucherInfo info);
    void onEventData(String msg, String yqdlmrjbbh);
}
