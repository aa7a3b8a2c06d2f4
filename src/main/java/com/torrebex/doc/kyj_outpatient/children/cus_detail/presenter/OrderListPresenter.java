/*
 * Loads one customer's details and a page of their orders from ApiClient.getPatientInfo, and hands
 * both to an OrderListView. loadOrders is guarded by a network check and by the loading flag, so a
 * call made while a request is pending is dropped. Its callback clears the spinner and passes the
 * response to parseResponse. parseResponse turns the JSON into a ReportInfo for the customer, or
 * null, and an OrderInfo holding the page of ReportItems. detach cancels the pending call and
 * drops the view, and both callbacks return at once when the view is null.
 */
package com.torrebex.doc.kyj_outpatient.children.cus_detail.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_outpatient.children.cus_detail.view.OrderListView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;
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

public class OrderListPresenter extends ViewDelegate<OrderListView> implements OrderListContract {

    private OrderListView view;
    private boolean loading = false;
    private Call<ResponseBody> call = null;
    private ApiResponseHelper helper = new ApiResponseHelper();

    public OrderListPresenter(OrderListView view) {
        this.view = view;
        // Registers the view with the ViewDelegate base as well as keeping it in this class's own
        // field.
        setView(view);
    }

    @Override
    public void detach() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        call = null;
        view = null;
    }

    @Override
    public void loadOrders(String keyword, String customerName, String customerPhone, long customerId, int page) {
        if (!ApiResponseHelper.isNetworkAvailable()) return;
        if (loading) {
            return;
        }

        loading = true;
        view.showLoading(true);
        call = ApiClient.getPatientInfo(keyword, customerName, customerPhone, customerId, page);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Returns before touching loading or the view when detach has already run.
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                if (helper.handleResponse(response) == null) return;
                parseResponse(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                loading = false;
                view.showLoading(false);

                helper.showTimeoutError();
            }
        });
    }

    public void parseResponse(Response<ResponseBody> response) {
        try {
            OrderInfo orderInfo = new OrderInfo();
            List<OrderInfo.ReportItem> reports = new ArrayList<>();
            String resultStr = response.body().string();
            ReportInfo reportInfo;
            JSONObject beforeObject = new JSONObject(resultStr);
            // A non-200 code only shows the messege text; no view update follows.
            if (beforeObject.getInt("code") != 200) {
                String msg = beforeObject.getString("messege");
                showToast(msg);
            } else {

                JSONObject dataObject = beforeObject.getJSONObject("data");

                // A base_info that reads back as the text null, or as empty, leaves reportInfo
                // null, and that null is passed on to showOrders.
                if (!dataObject.getString("base_info").equals("null") && !dataObject.getString("base_info").equals("")) {
                    reportInfo = new ReportInfo();
                    JSONObject infoObject = dataObject.getJSONObject("base_info");

                    // Each customer field is read in its own try, so one missing or mistyped field
                    // falls back to a default instead of aborting the parse: -1 for the id and
                    // empty text for the others.
                    try {
                        reportInfo.setOrderId(infoObject.getLong("id"));
                    } catch (Exception e) {
                        reportInfo.setOrderId(-1);
                    }

                    try {
                        reportInfo.setPdfPath(infoObject.getString("name"));
                    } catch (Exception e) {
                        reportInfo.setPdfPath("");
                    }

                    try {
                        reportInfo.setDateSample(infoObject.getString("birthday"));
                    } catch (Exception e) {
                        reportInfo.setDateSample("");
                    }

                    try {
                        // The phone value is stored through setPatientName.
                        reportInfo.setPatientName(infoObject.getString("phone"));
                    } catch (Exception e) {
                        reportInfo.setPatientName("");
                    }

                    try {
                        // med_history is stored through setDoctorName, and a literal null text
                        // becomes empty.
                        reportInfo.setDoctorName(infoObject.getString("med_history").equals("null") ? "" : infoObject.getString("med_history"));
                    } catch (Exception e) {
                        reportInfo.setDoctorName("");
                    }

                    try {
                        // A sex equal to the literal 男 gives state 0, any other value gives 1, and
                        // a missing field gives -1.
                        if(infoObject.getString("sex").equals("男")){
                            reportInfo.setState(0);
                        }else{
                            reportInfo.setState(1);
                        }
                    } catch (Exception e) {
                        reportInfo.setState(-1);
                    }

                } else {
                    reportInfo = null;
                }

                JSONObject listObject = dataObject.getJSONObject("order_list");
                JSONArray dataArray = listObject.getJSONArray("data");
                // Unlike the customer fields, id, order_status, date_sample, item1_names, pdf_url,
                // cic_doctors_name, price, create_at and settlement are required. If any of them
                // is missing in any entry, JSONException ends the whole parse with the failure
                // toast, and nothing is shown.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject tmpObject = dataArray.getJSONObject(i);
                    OrderInfo.ReportItem reportItem = new OrderInfo.ReportItem();
                    reportItem.setOrderId(tmpObject.getLong("id"));
                    reportItem.setOrderNo("");
                    reportItem.setReportState(tmpObject.getInt("order_status"));
                    reportItem.setDateSample(tmpObject.getString("date_sample"));
                    reportItem.setPatientName("");

                    try {
                        // table_str is read as an int error count and defaults to 0 when it is
                        // absent or not numeric.
                        reportItem.setErrorCount(tmpObject.getInt("table_str"));
                    } catch (Exception e) {
                        reportItem.setErrorCount(0);
                    }


                    reportItem.setProjectList(tmpObject.getString("item1_names"));

                    // The project count is the number of comma-separated names, so A,B,C gives 3;
                    // an empty or null list leaves the count unset.
                    if (!reportItem.getProjectList().equals("") && !reportItem.getProjectList().equals("null")) {
                        reportItem.setProjectCount(reportItem.getProjectList().split(",").length + "");
                    }
                    try {
                        reportItem.setNeedDays(tmpObject.getString("report_time"));
                    } catch (Exception e) {
                        reportItem.setNeedDays("");
                    }

                    reportItem.setReportRemark("");
                    reportItem.setPdfPath(tmpObject.getString("pdf_url"));
                    reportItem.setDoctorName(tmpObject.getString("cic_doctors_name"));

                    reportItem.setTotalMoney(tmpObject.getString("price"));
                    // create_at is stored as the conclusion and settlement as the suggestion.
                    reportItem.setConclusion(tmpObject.getString("create_at"));
                    reportItem.setSuggestion(tmpObject.getString("settlement"));
                    reports.add(reportItem);

                }
                if (beforeObject.getInt("code") != 200) {
                    String msg = beforeObject.getString("messege");
                    showToast(msg);
                } else {
                    // Paging is copied from order_list: with current_page 2 and last_page 5,
                    // pageNo is 2, pageSize is 5 and totalCount is 3.
                    orderInfo.setPageNo(listObject.getInt("current_page"));
                    orderInfo.setPageSize(listObject.getInt("last_page"));
                    orderInfo.setTotalCount(listObject.getInt("current_page") + 1);
                    orderInfo.setReports(reports);
                    view.showOrders(reportInfo, orderInfo);
                }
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
