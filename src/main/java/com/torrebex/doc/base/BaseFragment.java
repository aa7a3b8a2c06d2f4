/*
 * Base fragment that gives subclasses loading, toast and dialog helpers and two hooks: createView
 * builds the view, and loadData runs once the host activity is created. The host activity is
 * cached in onCreate for subclasses to use.
 */
package com.torrebex.doc.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrebex.doc.tools.LoadingDialog;
import com.torrebex.doc.tools.Logger;
import com.torrebex.doc.tools.ToastUtils;

public abstract class BaseFragment extends Fragment {

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Set in onCreate from getActivity(); null before that.
     */
    public Activity activity;

    private LoadingDialog loadingHelper = new LoadingDialog();

    public void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showLong(msg);
    }

    public void showLoading(boolean isShow) {
        if (loadingHelper != null) {
            if (isShow) {
                loadingHelper.show(getContext());
            } else {
                loadingHelper.dismiss();
            }
        }
    }

    public void finishPage() {
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onRetry() {
    }

    /**
     * Empty hook, called from onActivityCreated, which follows onCreateView, so views built in
     * createView already exist when it runs.
     */
    public void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.print("------------->onActivityCreated");
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.print("------------->onCreateView");
        return createView(inflater, container, savedInstanceState);
    }
}
