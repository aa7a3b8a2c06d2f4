/*
 * Forwards each BaseView call to an attached view and drops calls while none is attached, so
 * callers need no null checks of their own.
 */
package com.torrebex.doc.base;

import android.app.Dialog;

public class ViewDelegate<T extends BaseView> implements BaseView {
    private T view;

    @Override
    public void showDialog(Dialog dialog) {
        if (view != null) {
            view.showDialog(dialog);
        }
    }

    /**
     * Passing null detaches the view; later calls then do nothing until another view is set.
     */
    public void setView(T view) {
        this.view = view;
    }

    @Override
    public void showToast(String msg) {
        if (view != null) {
            view.showToast(msg);
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (view != null) {
            view.showLoading(isShow);
        }
    }

    @Override
    public void finishPage() {
        if (view != null) {
            view.finishPage();
        }
    }

    @Override
    public void dismissDialog(Dialog dialog) {
        if (view != null) {
            view.dismissDialog(dialog);
        }
    }

    @Override
    public void onRetry() {
        if (view != null) {
            view.onRetry();
        }
    }
}
