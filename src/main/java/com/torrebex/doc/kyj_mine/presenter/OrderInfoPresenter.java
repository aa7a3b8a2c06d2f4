/*
 * Loads the order and point figures and shows them through a MineInfoView as a VoucherItem.
 * loadOrder guards on network availability and the loading flag, shows the indicator and enqueues
 * the request. The callback clears both, passes the response through ApiResponseHelper and, when
 * it is accepted, parseOrder reads the data object.
 */
package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.voucher.view.MineInfoView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherItem;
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

public class OrderInfoPresenter extends ViewDelegate<MineInfoView> implements OrderInfoContract {
    private MineInfoView view;
    private Call<ResponseBody> orderCall = null;

    private boolean loading = false;
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    public OrderInfoPresenter(MineInfoView view) {
        this.view = view;
    }

    /**
     * Besides the data object, only point is required; without it the whole parse ends in the
     * parse-failure toast.
     */
    public void parseOrder(Response<ResponseBody> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONObject dateJsonObject = jsonObject.getJSONObject("data");

            VoucherItem dateJson = new VoucherItem();

            // A missing order leaves the title unset; the same key fills the link URL below, which
            // falls back to "0" instead.
            try { dateJson.setTitle(dateJsonObject.getString("order")); }catch (Exception ignored){}

            dateJson.setImageUrl(dateJsonObject.getString("point"));
            try { dateJson.setLinkUrl(dateJsonObject.getString("order")); } catch (Exception ignored){dateJson.setLinkUrl("0");}

            view.showEarnings(dateJson);

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void loadOrder() {
        if (!requestHelper.isNetworkAvailable()) return;
        // Ignored while a load is pending; the flag is cleared in either callback.
        if (loading) return;


        loading = true;

        view.showLoading(true);
        orderCall = ApiClient.getMyCount();

        orderCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                Response<ResponseBody> response2 = requestHelper.handleResponse(response);
                if (response2 != null) {

                    parseOrder(response);


                }
            }

            // On a transport failure, hide the indicator and show the helper's timeout error.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }


}
