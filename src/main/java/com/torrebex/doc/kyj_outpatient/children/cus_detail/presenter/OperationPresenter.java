/*
 * Sends one order's id, pdf name and birthday to the server through ApiClient.getMedHistory and
 * reports the outcome to an OperationView. submit is guarded by a network check and by the loading
 * flag, and it keeps the pending call. Its callback clears loading and the spinner before handing
 * the response to parseResult. detach cancels that call and drops the view, and both callbacks
 * check the view first, so a response arriving after detach is ignored.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.view.OperationView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationPresenter extends ViewDelegate<OperationView> implements OperationContract {

    private OperationView view;
    /**
     * True from submit until a callback runs; a second submit in that window returns without
     * sending anything.
     */
    private boolean loading = false;
    private Call<ResponseBody> call = null;
    private ApiResponseHelper helper = new ApiResponseHelper();

    public OperationPresenter(OperationView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        call = null;
        view = null;
    }

    @Override
    public void submit(String order_id, String pdfName, String birthday) {
        if (!ApiResponseHelper.isNetworkAvailable()) return;
        if (loading) {
            return;
        }

        loading = true;
        view.showLoading(true);
        call = ApiClient.getMedHistory(order_id, pdfName, birthday);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                // A null result from the helper ends processing without parsing the body.
                if (helper.handleResponse(response) == null) return;
                parseResult(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                helper.showTimeoutError();
            }
        });
    }

    public void parseResult(Response<ResponseBody> response) {
        try {
            String resultStr = response.body().string();
            JSONObject beforeObject = new JSONObject(resultStr);
            // The data value is read only as a check: a missing or non-integer data field throws,
            // and that ends in the parse-failure toast.
            beforeObject.getInt("data");
            int errCode = beforeObject.getInt("code");
            String msg = beforeObject.getString("messege");
            // Any code other than 200 shows the server's messege text as a toast; 200 reports
            // success to the view with that same text.
            if(errCode != 200){
                view.showToast(msg);
            }else{

                view.showResult(true, msg);
            }
        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }


}
