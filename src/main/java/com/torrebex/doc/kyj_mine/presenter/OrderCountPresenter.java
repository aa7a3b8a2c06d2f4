/*
 * Loads order-status counts and a banner list and pushes them to a MineCountView. loadOrderCount
 * guards on network availability and an in-flight flag, then enqueues the request. A response
 * accepted by ApiResponseHelper goes to parseOrderCount, which fills a PageResult and calls the
 * view's four show methods. cancel aborts the pending call and drops the view, and every callback
 * first returns if the view is gone. No loading indicator is shown for this request.
 */
package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.kyj_mine.voucher.view.MineCountView;
import com.torrebex.doc.kyj_mine.voucher.model.PageResult;
import com.torrebex.doc.kyj_mine.voucher.model.PatientRecord;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountPresenter {
    /**
     * Set to null by cancel; the callbacks' null check then discards late results.
     */
    private MineCountView view;  // 回调
    private ApiResponseHelper requestHelper = new ApiResponseHelper();
    private boolean loading;
    private Call<ResponseBody> call = null;

    public OrderCountPresenter(MineCountView view) {
        this.view = view;
    }


    /**
     * Parses all-or-nothing: any missing key or wrong type throws JSONException before the first
     * view call, so the view gets either every value or only the parse-failure toast.
     */
    private void parseOrderCount(Response<ResponseBody> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONObject dateJsonObject = jsonObject.getJSONObject("data");

            PageResult<PatientRecord> dataJson = new PageResult<>();



            // PageResult's total, page and size fields carry the three counts. wait_pay becomes
            // the ready-to-pay count, wait_send_goods the ready-to-transport count and
            // wait_confirm_goods the ready-to-take count, as they are read back below.
            dataJson.setTotal(dateJsonObject.getInt("wait_pay"));
            dataJson.setPage(dateJsonObject.getInt("wait_send_goods"));
            dataJson.setSize(dateJsonObject.getInt("wait_confirm_goods"));

            // Each banner entry becomes one PatientRecord, and all ten string keys and five
            // numeric keys are required for every entry.
            JSONArray jsonArray = dateJsonObject.getJSONArray("banner");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                PatientRecord record = new PatientRecord();

                record.setId(jsonObject1.getLong("id"));
                record.setPatientId(jsonObject1.getLong("type"));
                record.setDoctorId(jsonObject1.getLong("status"));
                record.setClinicId(jsonObject1.getLong("sort"));
                record.setSeq(jsonObject1.getLong("read_num"));

                record.setName(jsonObject1.getString("sys_teams"));
                record.setSex(jsonObject1.getString("province_code"));
                record.setPhone(jsonObject1.getString("title"));
                record.setIdCard(jsonObject1.getString("description"));
                record.setAddress(jsonObject1.getString("imageurl"));
                record.setBirthday(jsonObject1.getString("content"));
                record.setReason(jsonObject1.getString("linkurl"));
                record.setRemark(jsonObject1.getString("item1_names"));
                record.setStatus(jsonObject1.getString("create_at"));
                record.setSource(jsonObject1.getString("update_at"));

                dataJson.getItems().add(record);

            }
            view.showBanners(dataJson.getItems());
            view.showReadyToPayCount(dataJson.getTotal());
            view.showReadyToTransCount(dataJson.getPage());
            view.showReadyToTakeCount(dataJson.getSize());

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }


    public void loadOrderCount() {
        if (!requestHelper.isNetworkAvailable()) return;
        if (loading) return;
        // Both callbacks clear this flag, so a second call while a request is in flight is
        // ignored.
        loading = true;
        call = ApiClient.getTradeOrderStatus();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                loading = false;

                Response<ResponseBody> response2 = requestHelper.handleResponse(response);
                if (response2 != null) {

                    parseOrderCount(response);


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                loading = false;
                requestHelper.showTimeoutError();

            }
        });
    }


    /**
     * Cancelling makes Retrofit deliver onFailure, which returns at the null view check without
     * showing the timeout error. Calling this again with no call pending only clears the fields.
     */
    public void cancel() {
        if (call != null && !call.isCanceled()) call.cancel();
        call = null;
        view = null;
    }


}
