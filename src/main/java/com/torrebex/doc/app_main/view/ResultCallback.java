/*
 * View callback that reports an operation's success, a tag, an error message and an authority
 * message.
 */
package com.torrebex.doc.app_main.view;

import com.torrebex.doc.base.BaseView;

public interface ResultCallback extends BaseView {
    void onResult(boolean success, String tag, String errorMsg, String authorityMsg);
}
