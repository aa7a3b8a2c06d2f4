/*
 * Saves a new or existing address for the goods detail page and reports the outcome to the view.
 * save is skipped when offline or while a save is pending. Its callback clears the busy flag and
 * hides the spinner if the view is still attached, then hands an accepted response to parseResult.
 * detach cancels the pending save and drops the view.
 */
package com.torrebex.doc.kyj_mall.goods_detail.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.view.GoodsDetailPageView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePresenter extends ViewDelegate<GoodsDetailPageView> implements SaveContract {
    private GoodsDetailPageView view;
    private Call<ResponseBody> saveCall = null;
    private boolean saving = false;
    private ApiResponseHelper netHelper = new ApiResponseHelper();

    public SavePresenter(GoodsDetailPageView view) {
        this.view = view;
        super.setView(this.view);
    }

    /**
     * Success is decided only by msg matching a fixed text exactly. Any other message, whatever
     * the code, reports false, and a missing code or msg key throws and shows a toast.
     */
    public void parseResult(Response<ResponseBody> response) {
        try {
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            int code = jsonObjectBody.getInt("code");
            String msg = jsonObjectBody.getString("msg");
            if(msg.equals("保存成功")) {
                view.onAddressSaved(true);
            }else{
                view.onAddressSaved(false);
            }
        }catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }

    }

    @Override
    public void save(boolean isNew, Address address) {
        // A second save while one is pending is ignored rather than queued.
        if(netHelper.isNetworkAvailable() && !saving) {
            saving = true;
            showLoading(true);
            saveCall = ApiClient.saveAddress(isNew, address);
            saveCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        saving = false;
                        showLoading(false);
                        // The helper's result only gates parsing; the original response is read.
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseResult(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        saving = false;
                        showLoading(false);
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void detach() {
        if(saveCall != null && !saveCall.isCanceled()) {
            saveCall.cancel();
        }
        saveCall = null;
        view = null;
    }
}
