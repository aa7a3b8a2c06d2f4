/*
 * Loads a clinic's summary and its paged pay records over the network, parses the JSON bodies and
 * pushes the results to a CountView. loadSummary and loadRecords each start an async request
 * guarded by its own busy flag, so a second call while one is pending is dropped. Each callback
 * clears the flag, hides the loading indicator and hands an accepted response to parseSummary or
 * parseRecords. Both parsers read the stored "user_role" and pick a basic or a full field set.
 * cancel() aborts pending calls and drops the view, after which late callbacks do nothing.
 */
package com.torrebex.doc.kyj_mine.count.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.count.model.ClinicSummary;
import com.torrebex.doc.kyj_mine.count.model.PayRecord;
import com.torrebex.doc.kyj_mine.count.view.CountView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;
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

public class ClinicCountPresenterImpl extends ViewDelegate<CountView> implements ClinicCountPresenter {

    /**
     * Own reference to the view, which cancel() sets to null. Every callback checks it before
     * touching the UI.
     */
    private CountView view;

    //网络请求
    private Call<ResponseBody> recordsCall = null;
    private Call<ResponseBody> summaryCall = null;
    /**
     * One busy flag per request type. A records load and a summary load can run together, but
     * neither can overlap itself.
     */
    private boolean recordsLoading = false;
    private boolean summaryLoading = false;

    //网络请求工具类
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    /**
     * The view is kept in this field, which cancel() can clear, and is also registered with the
     * base class through setView.
     */
    public ClinicCountPresenterImpl(CountView view) {
        this.view = view;
        setView(view);
    }

    @Override
    public void loadSummary(long clinicId) {
        // Returns silently when offline or while a summary request is in flight. The flag is set
        // before enqueueing, so a second call before the response arrives is ignored.
        if (!requestHelper.isNetworkAvailable() || summaryLoading) return;
        summaryLoading = true;
        view.showLoading(true);

        summaryCall = ApiClient.getAordCountBar(clinicId);
        summaryCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After cancel() the view is null, and the callback exits here without touching
                // the flag or the UI.
                if (view == null) return;
                summaryLoading = false;
                view.showLoading(false);
                // Only a response for which handleResponse returns non-null is parsed. Otherwise
                // nothing more happens after the indicator is hidden.
                if (requestHelper.handleResponse(response) != null) {
                    parseSummary(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (view == null) return;
                summaryLoading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }

    @Override
    public void loadRecords(long clinicId, int page) {
        // Same guard as loadSummary but with the records flag, so pages are fetched one at a time.
        if (!requestHelper.isNetworkAvailable() || recordsLoading) return;
        recordsLoading = true;
        view.showLoading(true);

        // The page number goes into the request unchanged. The parser later reports current_page
        // and last_page back to the view.
        recordsCall = ApiClient.getAordCount(clinicId, page);
        recordsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                recordsLoading = false;
                view.showLoading(false);
                if (requestHelper.handleResponse(response) != null) {
                    parseRecords(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (view == null) return;
                recordsLoading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }

    /**
     * Reads the body once, builds one PayRecord per element of data.data, then gives the view the
     * page numbers followed by the list. An IOException or JSONException aborts the whole page
     * with a parse-failure toast, so the view receives either every row or none.
     */
    public void parseRecords(Response<ResponseBody> response) {
        List<PayRecord> list = null;

        // A role containing neither "A" nor "B" selects the basic field set. For example, "C" gets
        // basic parsing while "AC" or "B" gets the full one. An unset role reads as "" and also
        // gets basic parsing.
        String role = ConfigPrefs.getString("user_role", "");

        //没有A/B权限时只解析基本字段。
        if (role.indexOf("A") == -1 && role.indexOf("B") == -1) {
            try {
                list = new ArrayList<>();

                // data and data.data are read before the code check. A body without them therefore
                // ends in the parse-failure toast, not the server message.
                JSONObject o = new JSONObject(response.body().string());
                JSONObject dataObj = o.getJSONObject("data");
                JSONArray array = dataObj.getJSONArray("data");
                // A non-200 code only shows the server message. Parsing continues, and the list is
                // still shown if the rows are present.
                if (o.getInt("code") != 200) {
                    showToast(o.getString("message"));
                }

                int currentPage = dataObj.getInt("current_page");
                int lastPage = dataObj.getInt("last_page");

                for (int i = 0; i < array.length(); i++) {
                    PayRecord record = new PayRecord();

                    JSONObject recordsObj = array.getJSONObject(i);

                    record.setDateSample(recordsObj.getString("date_sample"));
                    record.setCount(recordsObj.getLong("count"));
                    record.setFncPaysId(recordsObj.getString("fnc_pays_id"));
                    record.setPaysStatus(recordsObj.getString("pays_status"));
                    record.setPoint(recordsObj.getString("point"));

                    list.add(record);
                }

                view.setCounts(currentPage, lastPage);
                view.showList(list);
            } catch (IOException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            } catch (JSONException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            }
        } else {
            // Same overall shape as the basic branch, but it reads the money, doctor and
            // unpaid-item fields, and not point.
            try {
                list = new ArrayList<>();

                JSONObject o = new JSONObject(response.body().string());
                JSONObject dataObj = o.getJSONObject("data");
                JSONArray array = dataObj.getJSONArray("data");
                if (o.getInt("code") != 200) {
                    showToast(o.getString("message"));
                }

                int currentPage = dataObj.getInt("current_page");
                int lastPage = dataObj.getInt("last_page");

                for (int i = 0; i < array.length(); i++) {
                    PayRecord record = new PayRecord();

                    JSONObject recordsObj = array.getJSONObject(i);

                    record.setDateSample(recordsObj.getString("date_sample"));
                    record.setCount(recordsObj.getLong("count"));
                    record.setFncPaysId(recordsObj.getString("fnc_pays_id"));

                    // order_no may be missing. Any failure reading it leaves an empty order number
                    // instead of aborting the row.
                    try {
                        record.setOrderNo(recordsObj.getString("order_no"));
                    } catch (Exception e) {
                        record.setOrderNo("");
                    }
                    record.setPaysStatus(recordsObj.getString("pays_status"));
                    // Unlike order_no and unpay, these keys are required. One missing key throws
                    // JSONException and drops the whole page.
                    record.setDoctorsIds(recordsObj.getString("doctors_ids"));
                    record.setPrice(recordsObj.getString("price"));
                    record.setSettlement(recordsObj.getString("settlement"));
                    record.setPaysetCoupon(recordsObj.getString("payset_coupon"));
                    record.setPaysetSettlement(recordsObj.getString("payset_settlement"));

                    // The unpaid list is optional. A missing array or a bad item is swallowed and
                    // leaves unpay null, while the row itself is still kept.
                    try {
                        List<PayRecord.UnpayItem> unpayList = new ArrayList<>();
                        JSONArray unpayArray = recordsObj.getJSONArray("unpay");
                        for (int j = 0; j < unpayArray.length(); j++) {
                            PayRecord.UnpayItem item = new PayRecord.UnpayItem();
                            item.setPay(unpayArray.getJSONObject(j).getString("pay"));
                            item.setPid(unpayArray.getJSONObject(j).getString("pid"));

                            unpayList.add(item);
                        }
                        record.setUnpay(unpayList);
                    } catch (Exception e) {
                    }

                    // pay_sr and pay_fc are required as well and are read after unpay, so a
                    // failure here also discards the whole page.
                    record.setPaySr(recordsObj.getString("pay_sr"));
                    record.setPayFc(recordsObj.getString("pay_fc"));

                    list.add(record);
                }

                view.setCounts(currentPage, lastPage);
                view.showList(list);
            } catch (IOException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            } catch (JSONException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses data into a single ClinicSummary and passes it to showRecord. An IOException or
     * JSONException outside the inner try blocks means the view gets nothing and a parse-failure
     * toast appears.
     */
    public void parseSummary(Response<ResponseBody> response) {
        ClinicSummary summary = null;

        // Same role rule as parseRecords: a role with neither "A" nor "B" selects the basic
        // fields.
        String role = ConfigPrefs.getString("user_role", "");

        //没有A/B权限时只解析基本字段。
        if (role.indexOf("A") == -1 && role.indexOf("B") == -1) {
            try {

                JSONObject o = new JSONObject(response.body().string());
                JSONObject dataObj = o.getJSONObject("data");

                summary = new ClinicSummary();

                summary.setDoctorName(dataObj.getString("doctor_name"));

                summary.setClinicsName(dataObj.getString("clinics_name"));

                // Empty text or the literal text "null" becomes "0". For example, an inPoint of
                // "null" is shown as "0", while "12.5" passes through. The key itself must exist,
                // or the whole summary fails.
                summary.setInPoint((dataObj.getString("inPoint").equals("") || dataObj.getString("inPoint").equals("null")) ? "0" : dataObj.getString("inPoint"));

                summary.setCountPoint((dataObj.getString("count_point").equals("") || dataObj.getString("count_point").equals("null")) ? "0" : dataObj.getString("count_point"));

                summary.setLastMonthPoint((dataObj.getString("last_month_point").equals("") || dataObj.getString("last_month_point").equals("null")) ? "0" : dataObj.getString("last_month_point"));

                // count.jyts and count.jycs are required in both branches.
                summary.setJyts(dataObj.getJSONObject("count").getString("jyts"));
                summary.setJycs(dataObj.getJSONObject("count").getString("jycs"));

                // Unlike parseRecords, this branch does not check the response code before showing
                // the result.
                view.showRecord(summary);
            } catch (IOException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            } catch (JSONException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject o = new JSONObject(response.body().string());
                JSONObject dataObj = o.getJSONObject("data");
                // doctor_list is required here. A missing list fails the whole summary before any
                // field is set.
                JSONArray doctorsArray = dataObj.getJSONArray("doctor_list");

                summary = new ClinicSummary();

                summary.setClinicsName(dataObj.getString("clinics_name"));

                List<ClinicSummary.Doctor> doctors = new ArrayList<>();
                for (int i = 0; i < doctorsArray.length(); i++) {
                    JSONObject doctorObj = doctorsArray.getJSONObject(i);

                    ClinicSummary.Doctor doctor = new ClinicSummary.Doctor();
                    doctor.setId(doctorObj.getLong("id"));
                    doctor.setName(doctorObj.getString("name"));
                    doctor.setPhone(doctorObj.getString("phone"));
                    doctor.setRole(doctorObj.getString("role"));

                    doctors.add(doctor);
                }
                summary.setDoctors(doctors);


                summary.setJyts(dataObj.getJSONObject("count").getString("jyts"));
                summary.setJycs(dataObj.getJSONObject("count").getString("jycs"));

                // Each optional figure below sits in its own try, so one bad key only zeroes that
                // figure. Price and both income figures also turn "" and "null" into "0".
                try {
                    summary.setPrice(dataObj.getJSONObject("count").getString("price"));
                    if (summary.getPrice().equals("null") || summary.getPrice().equals("")) {
                        summary.setPrice("0");
                    }
                } catch (Exception e) {
                    summary.setPrice("0");
                }

                // last_month_point and count_point fall back to "0" only when reading them fails.
                // A present "null" is kept as that text.
                try {
                    summary.setLastMonthPoint(dataObj.getString("last_month_point"));
                } catch (Exception e) {
                    summary.setLastMonthPoint("0");
                }

                // In this branch, count_point fills settlement, not countPoint.
                try {
                    summary.setSettlement(dataObj.getString("count_point"));
                } catch (Exception e) {
                    summary.setSettlement("0");
                }

                try {
                    summary.setIncome(dataObj.getJSONObject("last_month_income").getString("price"));

                    if (summary.getIncome().equals("null") || summary.getIncome().equals("")) {
                        summary.setIncome("0");
                    }
                } catch (Exception e) {
                    summary.setIncome("0");
                }

                try {
                    summary.setLastMonthIncome(dataObj.getJSONObject("income").getString("price"));

                    if (summary.getLastMonthIncome().equals("null") || summary.getLastMonthIncome().equals("")) {
                        summary.setLastMonthIncome("0");
                    }
                } catch (Exception e) {
                    summary.setLastMonthIncome("0");
                }

                // Reached only when the clinic name, the doctor list and both count values parsed.
                // The optional figures never block it.
                view.showRecord(summary);
            } catch (IOException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            } catch (JSONException e) {
                ToastUtils.showShort("解析失败");
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancels whichever calls are still pending, forgets them, then clears the view so any
     * callback that still arrives returns early. Loads must not be started afterwards, since they
     * call the view directly.
     */
    @Override
    public void cancel() {
        if (recordsCall != null && !recordsCall.isCanceled()) {
            recordsCall.cancel();
        }
        recordsCall = null;

        if (summaryCall != null && !summaryCall.isCanceled()) {
            summaryCall.cancel();
        }
        summaryCall = null;

        view = null;
    }
}
