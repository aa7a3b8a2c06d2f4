/*
 * Fetches the gene items and turns each into a VoucherRecord, with id as label, name as value and
 * series as note, then hands the list to the view. Only one request runs at a time: loadRecords
 * does nothing without a network or while a call is pending. Both callbacks clear the flag before
 * doing anything else. After cancel the view is null, so a late reply or failure is ignored.
 */
package com.torrebex.doc.kyj_mine.gift_voucher.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.VoucherRecord;
import com.torrebex.doc.kyj_mine.gift_voucher.view.RecordView;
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
 * Loads the gene-test items (the clinic's gene dictionary) a gene voucher can pay for.
 */
public class RecordPresenterImpl extends ViewDelegate<RecordView> implements RecordPresenter {
    private RecordView view;
    private Call<ResponseBody> call = null;
    /**
     * Set just before the call is queued and cleared in whichever callback runs.
     */
    private boolean loading = false;
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    public RecordPresenterImpl(RecordView view) {
        this.view = view;
        setView(view);
    }

    public void parseRecords(Response<ResponseBody> response) {
        try {
            // The body is read once here; a missing or mistyped key in what follows throws
            // JSONException and ends in the toast below.
            JSONObject jsonObject = new JSONObject(response.body().string());
            // Any code other than 200 shows the server's message, and the view gets no list.
            if (jsonObject.getInt("code") != 200) {
                showToast(jsonObject.getString("message"));
                return;
            }
            JSONArray data = jsonObject.getJSONArray("data");
            List<VoucherRecord> records = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                VoucherRecord record = new VoucherRecord();
                // getString also accepts a numeric id and keeps it as text.
                record.setLabel(item.getString("id"));
                record.setValue(item.getString("name"));
                record.setNote(item.getString("series"));
                records.add(record);
            }
            // An empty data array still reaches the view, as an empty list.
            view.showRecords(records);
        } catch (IOException e) {
            // Read and parse failures both end here with the same toast, and the view is not
            // called.
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void loadRecords() {
        if (!requestHelper.isNetworkAvailable() || loading) return;
        loading = true;
        view.showLoading(true);
        call = ApiClient.getGeneItems();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After cancel the view is null, so a reply that arrives late is ignored.
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                // Parsing runs only when handleResponse returns a non-null result.
                if (requestHelper.handleResponse(response) != null) {
                    parseRecords(response);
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
        // Cancels only a call that is not already cancelled, then drops the view so no callback
        // can reach it.
        if (call != null && !call.isCanceled()) call.cancel();
        call = null;
        view = null;
        setView(null);
    }
}
