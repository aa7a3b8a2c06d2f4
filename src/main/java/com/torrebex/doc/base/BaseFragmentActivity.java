/*
 * Fragment-hosting counterpart of BaseActivity with the same BaseView helpers, status bar style
 * and broadcast-driven finish, but finishPage does nothing and there is no WebView bridge. The
 * receiver for "com.quicknos.runingError" is registered in onCreate and must be unregistered in
 * onDestroy.
 */
package com.torrebex.doc.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.tools.LoadingDialog;
import com.torrebex.doc.tools.StatusBarUtils;
import com.torrebex.doc.tools.ToastUtils;

public class BaseFragmentActivity extends FragmentActivity implements BaseView {
    private LoadingDialog loadingHelper = new LoadingDialog();

    @Override
    public void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            loadingHelper.show(this);
        } else {
            loadingHelper.dismiss();
        }
    }

    /**
     * Empty, so a finishPage call through BaseView doesn't close this activity, unlike
     * BaseActivity.
     */
    @Override
    public void finishPage() {
    }

    @Override
    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRetry() {
    }

    private RunningErrorReceiver errorReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Any instance alive when the error broadcast arrives finishes, along with BaseActivity
        // instances listening for the same action.
        errorReceiver = new RunningErrorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quicknos.runingError");
        registerReceiver(errorReceiver, intentFilter);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent_gray));
        }
        // From API 23 white replaces transparent_gray and the icons turn dark, so transparent_gray
        // is only seen on API 21 and 22.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        StatusBarUtils.setStatusBarLightMode(this);
    }

    @Override
    protected void onDestroy() {
        // Must mirror the registration in onCreate; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        unregisterReceiver(errorReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private class RunningErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quicknos.runingError")) {
                finish();
            }
        }
    }
}
