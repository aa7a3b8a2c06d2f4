/*
 * Base activity that gives subclasses the BaseView display helpers, a shared status bar style and
 * self-closing on a broadcast. onCreate registers a receiver that finishes the activity when the
 * "com.quicknos.runingError" action is broadcast, and onDestroy unregisters it. JsBridge lets a
 * WebView page report a JSON result; a code of 202 sends "com.quicknos.relogin" and closes the
 * activity.
 */
package com.torrebex.doc.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.tools.LoadingDialog;
import com.torrebex.doc.tools.StatusBarUtils;
import com.torrebex.doc.tools.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements BaseView {
    /**
     * One loading dialog per activity, shown and hidden only through showLoading.
     */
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

    @Override
    public void finishPage() {
        finish();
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

        // Registered here and unregistered in onDestroy; the two must stay paired, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        errorReceiver = new RunningErrorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quicknos.runingError");
        registerReceiver(errorReceiver, intentFilter);

        //全局状态栏颜色修改
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.balck_text));
        }
        // On API 23 and up this replaces the color just set with white and turns the status bar
        // icons dark, so the earlier color is only seen on API 21 and 22.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        StatusBarUtils.setStatusBarLightMode(this);


    }

    @Override
    protected void onDestroy() {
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

    //WebView JS接口
    public final class JsBridge {

        /**
         * The WebView calls this on its own thread, not the main thread. Input without an integer
         * "code" throws JSONException, which is only logged, and any code other than 202 is
         * ignored. On 202 the re-login broadcast goes out first, then the enclosing BaseActivity
         * finishes.
         */
        @JavascriptInterface
        public void getSource(String source) {
            try {
                JSONObject jsonObject = new JSONObject(source);
                int code = jsonObject.getInt("code");
                if (code == 202) {
                    BaseApplication.getAppContext().sendBroadcast(new Intent("com.quicknos.relogin"));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
