/*
 * Fetches one tab of gift vouchers under a category filter, then parses the list, the banners and
 * the usable sum from the same data object and passes all three to the view in one call. A single
 * loading flag guards the request: it is set before the call is queued and cleared in either
 * callback. Any parse failure drops the whole result. cancel aborts the pending call and drops the
 * view, and both callbacks then return early.
 */
package com.torrebex.doc.kyj_mine.gift_voucher.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Banner2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;
import com.torrebex.doc.kyj_mine.voucher.view.MineVoucherView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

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

/**
 * Loads one tab of the doctor's gift vouchers with the banners and usable total that come with it.
 * A load while one is running is dropped.
 */
public class VoucherListPresenterImpl extends ViewDelegate<MineVoucherView> implements VoucherListPresenter {
    /**
     * Set to null by cancel; both callbacks check it before touching the screen.
     */
    private MineVoucherView view;
    private Call<ResponseBody> call = null;
    private boolean loading = false;
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    public VoucherListPresenterImpl(MineVoucherView view) {
        this.view = view;
        setView(view);
    }

    public void parseVouchers(Response<ResponseBody> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // Any code other than 200 shows the server's message, and nothing reaches the view.
            if (jsonObject.getInt("code") != 200) {
                showToast(jsonObject.getString("message"));
                return;
            }
            // One object carries the list, the banners and the sum, so a bad banner also discards
            // the vouchers.
            JSONObject data = jsonObject.getJSONObject("data");
            List<Voucher> vouchers = new ArrayList<>();
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Voucher voucher = new Voucher();
                // Every key is required: a missing one throws JSONException and the whole page
                // ends in the toast.
                voucher.setConvertCode(item.getString("convert_code"));
                voucher.setName(item.getString("name"));
                voucher.setInfo(item.getString("info"));
                voucher.setPaysetCoupon(item.getString("payset_coupon"));
                voucher.setType(item.getInt("type"));
                voucher.setCreateAt(item.getString("create_at"));
                voucher.setEndTime(item.getString("end_time"));
                vouchers.add(voucher);
            }
            List<Banner2> banners = new ArrayList<>();
            JSONArray bannerArray = data.getJSONArray("banners");
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject item = bannerArray.getJSONObject(i);
                Banner2 banner = new Banner2();
                // A banner id that is not a number throws here.
                banner.setId(item.getLong("id"));
                banner.setTitle(item.getString("title"));
                banner.setImageUrl(item.getString("imageurl"));
                banner.setLinkUrl(item.getString("linkurl"));
                banner.setContent(item.getString("content"));
                banners.add(banner);
            }
            // The sum is read last, so a missing sum also drops the already parsed lists.
            view.showVouchers(vouchers, banners, data.getLong("sum"));
        } catch (IOException e) {
            // Read and parse failures show the same toast and leave the view as it was.
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void loadVouchers(String tabType, String filter) {
        // A switch to another tab while a load is running is dropped, so the earlier tab's result
        // is the one shown.
        if (!requestHelper.isNetworkAvailable() || loading) return;
        loading = true;
        view.showLoading(true);
        // tabType and filter are passed to the request as given.
        call = ApiClient.getCoupons(tabType, filter);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After cancel the view is null, so a reply that arrives late is ignored.
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                // Parsing runs only when handleResponse returns a non-null result.
                if (requestHelper.handleResponse(response) != null) {
                    parseVouchers(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels only a call that is not already cancelled, then drops the view and the
        // delegate's copy of it.
        if (call != null && !call.isCanceled()) call.cancel();
        call = null;
        view = null;
        setView(null);
    }
}
