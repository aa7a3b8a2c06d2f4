/*
 * Fetches the gift list over the network and hands the parsed banners and sum to a
 * MineVoucherView. loadGiftVoucher checks network availability and an in-flight flag, shows the
 * loading indicator and enqueues the call. The callback clears the flag and the indicator, lets
 * ApiResponseHelper vet the response, then calls parseGiftVouchers. Only one request runs at a
 * time, because the loading field is shared between the starter and both callbacks.
 */
package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Banner2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;
import com.torrebex.doc.kyj_mine.voucher.view.MineVoucherView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftVoucherPresenter extends ViewDelegate<MineVoucherView> implements BannerContract {
    private MineVoucherView view;
    private Call<ResponseBody> call = null;

    /**
     * True from enqueue until either callback runs; while it is set, further loadGiftVoucher calls
     * return without starting a request.
     */
    private boolean loading = false;
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    public GiftVoucherPresenter(MineVoucherView view) {
        this.view = view;
    }


    /**
     * Reads the body once; an unreadable body or non-JSON text ends in the parse-failure toast
     * with no view update.
     */
    public void parseGiftVouchers(Response<ResponseBody> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());

            JSONObject dateJsonObject = null;
            // A missing or non-object data field is swallowed here, leaving dateJsonObject null;
            // the next two blocks then fail inside their own catches, so the view still gets an
            // empty banner list and a sum of 0.
            try {
                dateJsonObject = jsonObject.getJSONObject("data");
            } catch (Exception ignored) {
            }
            ArrayList<Voucher> lists = new ArrayList<>();
            List<Banner2> banners = new ArrayList<>();
            long sum = 0;
            // A bad banner entry stops the loop, but banners added before it are kept and shown.
            try {
                JSONArray jsonArray1 = dateJsonObject.getJSONArray("banners");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    Banner2 itemBean = new Banner2();
                    itemBean.setId(jsonObject1.getLong("id"));
                    itemBean.setImageUrl(jsonObject1.getString("title"));
                    itemBean.setTitle(jsonObject1.getString("imageurl"));
                    itemBean.setLinkUrl(jsonObject1.getString("linkurl"));
                    itemBean.setContent(jsonObject1.getString("content"));
                    banners.add(itemBean);
                }
            } catch (Exception ignored) {
            }
            try {
                sum = dateJsonObject.getLong("sum");
            } catch (Exception ignored) {
            }
            view.showVouchers(lists, banners, sum);


        } catch (IOException e) {
            view.showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            view.showToast("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void loadGiftVoucher(String categoryId, String sort) {
        // When the helper reports no network, nothing is requested and the loading flag is left
        // untouched.
        if (!requestHelper.isNetworkAvailable()) return;
        if (loading) return;


        loading = true;

        view.showLoading(true);
        call = ApiClient.getGifts();

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                Response<ResponseBody> response2 = requestHelper.handleResponse(response);
                if (response2 != null) {

                    parseGiftVouchers(response);


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a transport failure, clear the flag and the indicator, then show the helper's
                // timeout error.
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }


}
