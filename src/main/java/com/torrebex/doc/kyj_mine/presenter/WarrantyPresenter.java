/*
 * Loads warranty status figures and a banner list in one request and shows them through a
 * MineListView. loadWarranty guards on network availability and the loading flag, shows the
 * indicator and enqueues the call. A response accepted by ApiResponseHelper goes to parseWarranty.
 * That method fills a TimeRecord from the data object and a DoctorProfile list from its banner
 * array, then calls showBanners and showInsurance only after both are complete.
 */
package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.voucher.view.MineListView;
import com.torrebex.doc.kyj_mine.voucher.model.DoctorProfile;
import com.torrebex.doc.kyj_mine.voucher.model.TimeRecord;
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

public class WarrantyPresenter extends ViewDelegate<MineListView> implements WarrantyInfoContract {
    private MineListView view;
    private Call<ResponseBody> warrantyCall = null;
    private Call<ResponseBody> pendingCall = null;

    /**
     * Set from enqueue until a callback runs; repeated loadWarranty calls are ignored in the
     * meantime.
     */
    private boolean loading = false;
    private ApiResponseHelper requestHelper = new ApiResponseHelper();
    private boolean pendingLoading = false;

    public WarrantyPresenter(MineListView view) {
        this.view = view;
    }

    /**
     * Any JSON or read error before the view calls ends in the parse-failure toast, and the view
     * receives nothing.
     */
    public void parseWarranty(Response<ResponseBody> response) {
        try {
            List<DoctorProfile> dataJsonArray = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response.body().string());
            // data is read before the code check, so an error body without a data object ends in
            // the parse-failure toast rather than the server message.
            JSONObject dateJsonObject = jsonObject.getJSONObject("data");
            TimeRecord dataJson1 = new TimeRecord();

            // A non-200 code shows the server's message field and stops before any parsing.
            if (jsonObject.getInt("code") != 200) {
                view.showToast(jsonObject.getString("message"));
                return;
            }

            // status, guarantee, failed and soon are optional: status falls back to 1 and the
            // other three to 0.
            try {
                dataJson1.setCreatedAt(dateJsonObject.getLong("status"));
            } catch (Exception err) {
                dataJson1.setCreatedAt(1);
            }

            try {
                dataJson1.setStartTime(dateJsonObject.getLong("guarantee"));
            } catch (Exception err) {
                dataJson1.setStartTime(0);
            }

            try {
                dataJson1.setUpdatedAt(dateJsonObject.getLong("failed"));
            } catch (Exception err) {
                dataJson1.setUpdatedAt(0);
            }

            try {
                dataJson1.setEndTime(dateJsonObject.getLong("soon"));
            } catch (Exception err) {
                dataJson1.setEndTime(0);
            }

            // doctor_name and warranty_name have no fallback; a missing or non-numeric value
            // aborts the whole parse.
            dataJson1.setPauseTime(dateJsonObject.getLong("doctor_name"));
            dataJson1.setResumeTime(dateJsonObject.getLong("warranty_name"));

            // Each banner entry needs id, title, imageurl, linkurl and content; one bad entry
            // discards the whole list.
            JSONArray jsonArray = dateJsonObject.getJSONArray("banner");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                DoctorProfile doctor = new DoctorProfile();
                doctor.setId(jsonObject1.getLong("id"));
                doctor.setHospital(jsonObject1.getString("title"));
                doctor.setName(jsonObject1.getString("imageurl"));
                doctor.setAvatar(jsonObject1.getString("linkurl"));
                doctor.setDepartment(jsonObject1.getString("content"));

                dataJsonArray.add(doctor);
            }

            view.showBanners(dataJsonArray);
            view.showInsurance(dataJson1);

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }


    @Override
    public void loadWarranty() {
        if (!requestHelper.isNetworkAvailable()) return;
        if (loading) return;


        loading = true;

        view.showLoading(true);
        warrantyCall = ApiClient.getWarranty();

        warrantyCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                Response<ResponseBody> response2 = requestHelper.handleResponse(response);
                if (response2 != null) {

                    parseWarranty(response);


                }
            }

            // On a transport failure, clear the flag and the indicator and show the helper's
            // timeout error.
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
