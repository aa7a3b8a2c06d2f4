package com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.view.OperationView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import e.b_2;
import e.d_2;
import e.l;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationPresenter extends ViewDelegate<OperationView> implements OperationContract {

    private OperationView view;
    private boolean loading = false;
    private b_2<ResponseBody> call = null;
    private ApiResponseHelper helper = new ApiResponseHelper();

    public OperationPresenter(OperationView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        if (call != null && !call.c()) {
            call.b();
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
        call = ApiClient.getDocRecord(order_id, pdfName, birthday);
        call.a(new d_2<ResponseBody>() {

            @Override
            public void a(b_2<ResponseBody> call, l<ResponseBody> response) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                if (helper.handleResponse(response) == null) return;
                parseResult(response);
            }

            @Override
            public void a(b_2<ResponseBody> call, Throwable t) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                helper.showTimeoutError();
            }
        });
    }

    public void parseResult(l<ResponseBody> response) {
        try {
            String resultStr = response.c().string();
            JSONObject beforeObject = new JSONObject(resultStr);
            beforeObject.getInt("data");
            int errCode = beforeObject.getInt("code");
            String msg = beforeObject.getString("messege");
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
