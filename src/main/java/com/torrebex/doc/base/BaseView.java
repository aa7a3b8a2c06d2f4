/*
 * Display actions a screen offers to the code driving it, implemented by both base activities.
 */
package com.torrebex.doc.base;

import android.app.Dialog;

public interface BaseView {
    void showDialog(Dialog dialog);

    void showToast(String msg);

    void showLoading(boolean loading);

    void finishPage();

    void dismissDialog(Dialog dialog);

    void onRetry();
}
