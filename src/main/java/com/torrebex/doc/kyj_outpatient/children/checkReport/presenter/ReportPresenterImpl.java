/*
 * Fetches one page of check-report orders through ApiClient, parses the JSON reply and appends its
 * items into the caller's OrderInfo before handing that object to the view. A requesting flag
 * blocks a second load while one is in flight. The pending Call is kept so that release can cancel
 * it and drop the view, after which callbacks do nothing. A failed request, a parse error or a
 * reply rejected by handleResponse still ends in showReports; a server code other than 200 only
 * shows its message.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_outpatient.children.checkReport.view.ReportView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检验报告列表数据加载
 * 更新数据
 * 数据搜索
 */
public class ReportPresenterImpl extends ViewDelegate<ReportView> implements ReportPresenter {

    private ReportView view;

    private Call<ResponseBody> call = null;
    /**
     * Set when a request starts and cleared in either callback while the view is attached; a
     * loadReports call made while it is set returns at once.
     */
    private boolean requesting = false; //是否正在读取数据
    private ApiResponseHelper apiHelper = new ApiResponseHelper();


    public ReportPresenterImpl(ReportView view) {
        this.view = view;
        setView(view);
    }

    /**
     * 解析返回数据，放到pageData中
     */
    public void parseResponse(Response<ResponseBody> response, OrderInfo pageData) {
        try {
            // A missing body, unreadable JSON or a missing key throws and ends in the catch branch
            // below; data is read before code is checked, so a reply without a data object goes
            // there too.
            JSONObject jo = new JSONObject(response.body().string());
            JSONObject data = jo.getJSONObject("data");
            int retCode = jo.getInt("code");

            if (retCode != 200) {
                showToast(jo.getString("messege"));
            } else {
                // pageSize stores last_page and totalCount stores current_page plus one: with
                // current_page 2 and last_page 5, the page is 2, the size 5 and the total 3.
                pageData.setPageNo(data.getInt("current_page"));
                pageData.setPageSize(data.getInt("last_page"));
                pageData.setTotalCount(data.getInt("current_page") + 1);
                JSONArray ja = data.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    OrderInfo.ReportItem item = new OrderInfo.ReportItem();
                    item.setOrderId(jo.getLong("id"));
                    item.setOrderNo(jo.getString("input_status"));
                    item.setReportState(jo.getInt("order_status"));
                    item.setDateSample(jo.getString("date_sample"));
                    item.setPatientName(jo.getString("patient_name"));
                    item.setProjectList(jo.getString("item1_names"));
                    // getString returns the text null for a JSON null, so both empty and null skip
                    // the count; "a,b,c" gives a count of 3.
                    if (!item.getProjectList().equals("") && !item.getProjectList().equals("null")) {
                        item.setProjectCount(item.getProjectList().split(",").length + "");
                    }
                    item.setNeedDays(jo.getString("report_time"));
                    item.setReportRemark(jo.getString("image"));
                    item.setPdfPath(jo.getString("pdf_url")); //pdf
                    item.setDoctorName(jo.getString("cic_doctors_name")); //医生名字
                    item.setTotalMoney(jo.getString("price")); //金额
                    item.setConclusion(jo.getString("create_at"));
                    item.setSuggestion(jo.getString("settlement")); //结算费
                    try {
                        // A table_str of null gives 0 and a number such as 4 gives 4; any other
                        // text makes getInt throw, and the catch turns that into 0.
                        item.setErrorCount(jo.getString("table_str").equals("null") ? 0 : jo.getInt("table_str"));
                    } catch (Exception e) {
                        item.setErrorCount(0);
                        e.printStackTrace();
                    }

                    // Items are appended to the list already in pageData, so earlier pages stay in
                    // front of the new ones.
                    pageData.getReports().add(item);
                }

                if (view != null) {
                    pageData.setHasMore(true);
                    view.showReports(pageData);
                }
            }
        } catch (Exception e) {
            ToastUtils.show("解析失败");
            // On a parse failure the view still gets pageData, with whatever items were appended
            // before the error.
            if (view != null) {
                view.showReports(pageData);
            }
            e.printStackTrace();
        }
    }


    /**
     * @param orderStatus 准备中...
     */
    @Override
    public void loadReports(String orderStatus, String keywords, final OrderInfo pageData) {
        // With no network the method returns without any callback, so the view is not told.
        if (apiHelper.isNetworkAvailable() == false) return;
        if (requesting) return;

        requesting = true;
        view.showLoading(true);
        // Asks for the page after the one held: a fresh OrderInfo at page 0 gives page 1.
        call = ApiClient.getOrders(orderStatus, keywords, pageData.getPageNo() + 1);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view != null) {
                    requesting = false;
                    view.showLoading(false);
                    // When handleResponse returns null, parsing is skipped and the view is shown
                    // the unchanged pageData.
                    if (apiHelper.handleResponse(response) != null) {
                        parseResponse(response, pageData);
                    } else {
                        if (view != null) {
                            view.showReports(pageData);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view != null) {
                    if (view != null) {
                        view.showReports(pageData);
                    }
                    requesting = false;
                    view.showLoading(false);
                    apiHelper.showTimeoutError();
                }
            }
        });
    }

    @Override
    public void release() {
        // Cancelling the pending call and clearing view means any later callback sees a null view
        // and does nothing.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
        view = null;
    }
}
