/*
 * Callback contract that receives a login result as the values yqdlmrjbbh and yhbh.
 */
package com.torrebex.doc.login.callback;

import com.torrebex.doc.base.BaseView;

public interface LoginResultListener extends BaseView {
    void onResult(String yqdlmrjbbh, String yhbh);
}
