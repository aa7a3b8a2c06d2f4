/*
 * Fetches orders filtered by date and doctor ids, turns each into an OrderInfo.ReportItem, and
 * hands the list with a SettlementSummary to a CountResultListener. loadReports starts an async
 * call guarded by a busy flag. Its callback clears the flag, hides the loading indicator and
 * passes accepted responses to parseReports. cancel() aborts the pending call and drops the view,
 * so late callbacks do nothing.
 */
package com.torrebex.doc.kyj_mine.count.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.count.model.SettlementSummary;
import com.torrebex.doc.kyj_mine.count.view.CountResultListener;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPresenterImpl extends ViewDelegate<CountResultListener> implements ReportPresenter {

    private CountResultListener view;

    //网络请求
    private Call<ResponseBody> reportCall = null;
    /**
     * Set when a request is enqueued and cleared in its callback. While it is set, further
     * loadReports calls are ignored.
     */
    private boolean loading = false;

    //网络请求工具类
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    public ReportPresenterImpl(CountResultListener view) {
        this.view = view;
        setView(view);
    }

    @Override
    public void loadReports(String date, String doctorIds, int page) {
        // Also skipped silently when offline. In either case the listener gets no callback.
        if (!requestHelper.isNetworkAvailable() || loading) return;
        loading = true;
        view.showLoading(true);

        // The page is passed on, though the request sends none.
        reportCall = ApiClient.getOrderDetailByDate(doctorIds, date, page);
        reportCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The view is null after cancel(), so the callback stops here without touching the
                // flag or the UI.
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                if (requestHelper.handleResponse(response) != null) {
                    parseReports(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }

    /**
     * Reads the body once and builds results only when code is 200. Otherwise it shows the server
     * message and the listener is not called. Every per-order key is required, so one missing key
     * aborts the whole page with a parse-failure toast.
     */
    public void parseReports(Response<ResponseBody> response) {

        try {

            OrderInfo orderInfo = new OrderInfo();
            List<OrderInfo.ReportItem> list = new ArrayList<>();

            JSONObject o = new JSONObject(response.body().string());
            // data is read before the code check, so an error body without data ends in the
            // parse-failure toast.
            JSONObject dataObj = o.getJSONObject("data");
            if (o.getInt("code") != 200) {
                showToast(o.getString("messege"));
            } else {
                JSONArray array = dataObj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject orderObj = array.getJSONObject(i);

                    OrderInfo.ReportItem item = new OrderInfo.ReportItem();

                    item.setOrderId(orderObj.getLong("id"));
                    item.setOrderNo(orderObj.getString("input_status"));
                    item.setReportState(orderObj.getInt("order_status"));
                    item.setDateSample(orderObj.getString("date_sample"));
                    item.setPatientName(orderObj.getString("patient_name"));
                    item.setProjectList(orderObj.getString("item1_names"));

                    // projectCount is the number of comma-separated names: "blood,urine,liver"
                    // gives "3". Empty or "null" names leave it unset.
                    if (!item.getProjectList().equals("") && !item.getProjectList().equals("null")) {
                        item.setProjectCount("" + item.getProjectList().split(",").length);
                    }

                    item.setNeedDays(orderObj.getString("report_time"));
                    item.setReportRemark(orderObj.getString("image"));
                    item.setPdfPath(orderObj.getString("pdf_url"));
                    item.setDoctorName(orderObj.getString("cic_doctors_name"));
                    item.setTotalMoney(orderObj.getString("price"));
                    item.setConclusion(orderObj.getString("create_at"));
                    item.setSuggestion(orderObj.getString("settlement"));
                    list.add(item);
                }

                SettlementSummary settlementSummary = new SettlementSummary();
                // Both totals in count are optional. Each falls back on its own, settlement to
                // "0.00" and count to "0", without affecting the parsed orders.
                try {
                    settlementSummary.setSettlement(dataObj.getJSONObject("count").getString("settlement"));
                } catch (Exception e) {
                    settlementSummary.setSettlement("0.00");
                }

                try {
                    settlementSummary.setCount(dataObj.getJSONObject("count").getString("count"));
                } catch (Exception e) {
                    settlementSummary.setCount("0");
                }

                orderInfo.setReports(list);

                // The listener gets the summary and the full list together, only after every order
                // has parsed.
                view.onResult(settlementSummary, orderInfo);
            }
        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }

    }

    /**
     * Cancels a pending call if there is one, forgets it and clears the view. loadReports must not
     * be called afterwards because it uses the view directly.
     */
    @Override
    public void cancel() {
        if (reportCall != null && !reportCall.isCanceled()) {
            reportCall.cancel();
        }
        reportCall = null;

        view = null;
    }
}
