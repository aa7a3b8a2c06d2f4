/*
 * Fetches QR code data with one Retrofit request at a time and turns the JSON reply into a
 * QRCodeInfo for the listener. loadQRCode guards against no network and a running request through
 * the loading flag, then enqueues the call. On a response, ApiResponseHelper inspects it before
 * handleResponse parses it. release cancels the pending call and drops the view, after which
 * callbacks do nothing, not even resetting loading.
 */
package com.torrebex.doc.kyj_mine.qrcode.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.qrcode.bean.QRCodeInfo;
import com.torrebex.doc.kyj_mine.qrcode.listener.QrCodeResultListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class QRCodePresenterImpl extends ViewDelegate<QrCodeResultListener> implements QRCodePresenter{

    /**
     * Cleared by release; both callbacks check it before touching the UI.
     */
    private QrCodeResultListener view;
    private Call<ResponseBody> call = null;

    /**
     * True from enqueue until a callback runs with the view still attached; while it is true,
     * loadQRCode returns immediately.
     */
    private boolean loading = false;
    /*  网络请求辅助类 */
    private ApiResponseHelper networkUtil = new ApiResponseHelper();

    public QRCodePresenterImpl(QrCodeResultListener view) {
        this.view=view;
        setView(view);
    }

    /**
     * 处理加载返回信息
     * @param response
     */
    public void handleResponse( Response<ResponseBody> response) {
        // A code other than 200 shows the server's message in a toast. Otherwise data's
        // doctor_name, clinics_name, qrcode and head go into a QRCodeInfo passed to the view. An
        // unreadable body or a missing key shows a parse-failure toast instead, and no result is
        // delivered.
        try {
            /* ResponseBody Accessor */
            JSONObject jObject  = new org.json.JSONObject(response.body().string());

            if (jObject.getInt("code") != 200){
                // 加载失败
                showToast(jObject.getString("message"));
            }else{
                JSONObject dataObject = jObject.getJSONObject("data");

                // 初始化信息
                QRCodeInfo info = new QRCodeInfo();
                info.setDoctorName(dataObject.getString("doctor_name"));
                info.setClinicName(dataObject.getString("clinics_name"));
                info.setQrCode(dataObject.getString("qrcode"));
                info.setHeadImage(dataObject.getString("head"));

                //回显结果
                view.onResult(info);
            }

        }catch (IOException e){
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }catch (JSONException e){
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }


    @Override
    public void loadQRCode(String action) {
        /* Net Block */
        if (!networkUtil.isNetworkAvailable() || loading)
            return;

        loading = true;
        view.showLoading(true);

        call = ApiClient.getMyCode(action);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view != null) {
                    loading = false;
                    view.showLoading(false);
                    // The body is parsed only when the helper returns a non-null object for this
                    // response.
                    Object error = networkUtil.handleResponse(response);
                    if(error != null){
                        handleResponse(response);

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and timeouts both end here and show the helper's timeout message.
                if (view != null) {
                    loading = false;
                    view.showLoading(false);
                    networkUtil.showTimeoutError();
                }
            }
        });
    }

    @Override
    public void release() {
        // A call that is already cancelled is left alone; the activity discards the presenter
        // after this.
        if (call != null && !call.isCanceled())
            call.cancel();
        call = null;
        view = null;
    }
}
