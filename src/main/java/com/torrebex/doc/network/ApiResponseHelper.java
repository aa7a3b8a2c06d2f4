/*
 * Static helpers that screen network results before callers use them. handleResponse passes a
 * successful response with a body through unchanged and otherwise returns null after alerting the
 * user. The other two methods show fixed toasts for being offline and for a timeout.
 */
package com.torrebex.doc.network;

import android.content.Intent;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.tools.NetworkUtils;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Response;

import okhttp3.ResponseBody;

public class ApiResponseHelper {

    public static Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
        if (!response.isSuccessful() || response.body() == null) {
            // A 401 broadcasts an app-wide re-login intent and shows no toast. Any other failure,
            // for example 500, toasts the text HttpErrorMessages gives for that code. Callers must
            // check the returned value for null.
            if (response.code() == 401) {
                BaseApplication.getAppContext().sendBroadcast(new Intent("com.quicknos.relogin"));
            } else {
                ToastUtils.showShort(HttpErrorMessages.getErrorMessage(response.code()));
            }
            return null;
        }
        return response;
    }

    public static boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            ToastUtils.showShort("当前网络不可用！请检查您的网络！");
            return false;
        }
        return true;
    }

    public static void showTimeoutError() {
        ToastUtils.showShort("请求超时，请检查重试！");
    }
}
