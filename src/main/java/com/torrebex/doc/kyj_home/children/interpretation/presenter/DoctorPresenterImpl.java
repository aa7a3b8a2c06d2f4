/*
 * Fetches doctor records page by page for a list screen and fills a caller-owned DoctorPage with
 * them. loadPage picks an endpoint by the stored user role, sends the request asynchronously, and
 * on a 200 code copies the paging counters and rows into the page before calling onReportsLoaded.
 * Every response or failure ends by clearing the loading flag and calling onLoadComplete, so the
 * view can stop its refresh indicator.
 */
package com.torrebex.doc.kyj_home.children.interpretation.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_home.children.interpretation.model.DoctorPage;
import com.torrebex.doc.kyj_home.children.interpretation.view.InterpretationListView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPresenterImpl extends ViewDelegate<InterpretationListView> implements DoctorPresenter {
    private InterpretationListView view;
    /**
     * Replaced by each loadPage call.
     */
    private Call<ResponseBody> request = null;

    public DoctorPresenterImpl(InterpretationListView fragment) {
        this.view = fragment;
        setView(view);
    }

    /**
     * Does nothing at all when offline: no loading flag and no onLoadComplete, unlike
     * ExplainPresenterImpl.
     */
    @Override
    public void loadPage(final DoctorPage page,
                         final String keyWord) {
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);

            // Role "C" uses getSchReport; any other role, including an unset one read as "", uses
            // queryClinicRecords. Both take the keyword and the next page number as a string, e.g.
            // currentPage 2 sends "3".
            if (ConfigPrefs.getString("user_role", "").equals("C")) {
                request = ApiClient.getSchReport(keyWord, "" + (page.getCurrentPage() + 1));
            } else {
                request = ApiClient.queryClinicRecords(keyWord, "" + (page.getCurrentPage() + 1));
            }
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null result from handleResponse skips parsing, but the loading flag is
                    // still cleared and onLoadComplete still called below.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String responseData = response.body().string();
                            JSONObject json = new JSONObject(responseData);
                            if (json.getInt("code") == 200) {
                                // Counters come from the server, so after loading currentPage is
                                // the page just fetched and the next call asks for the one after
                                // it.
                                page.setCurrentPage(json.getJSONObject("data").getInt("current_page"));
                                page.setLastPage(json.getJSONObject("data").getInt("last_page"));
                                page.setTotal(json.getJSONObject("data").getInt("total"));
                                JSONArray itemArray = json.getJSONObject("data").getJSONArray("data");
                                // An empty data array adds no rows and no end marker, yet
                                // onReportsLoaded is still called.
                                if (itemArray != null && itemArray.length() > 0) {
                                    for (int i = 0; i < itemArray.length(); i++) {
                                        JSONObject object = itemArray.getJSONObject(i);
                                        DoctorPage.DoctorItem item = new DoctorPage.DoctorItem();

                                        item.setDoctorName(object.getString("cic_doctors_name"));
                                        item.setCreateTime(object.getString("create_at"));
                                        item.setExceptionsSum(object.getInt("exceptions_sum"));
                                        item.setId(object.getInt("id"));
                                        item.setItemNames(object.getString("item1_names"));
                                        item.setOrderStatus(object.getInt("order_status"));
                                        // The literal text "null" in patient_name is replaced with
                                        // a placeholder label.
                                        item.setPatientName(object.getString("patient_name").equals("null") ? "待录入" : object.getString("patient_name"));
                                        // Either key missing sets both fields to -1; if exp_status
                                        // parses but question_id is missing, the already-set
                                        // status is overwritten with -1 too.
                                        try {
                                            item.setExpStatus(object.getInt("exp_status"));
                                            item.setQuestionId(object.getLong("question_id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            item.setExpStatus(-1);
                                            item.setQuestionId(-1);
                                        }
                                        item.setEndMarker(false);


                                        page.getItems().add(item);
                                    }

                                    // 已到最后一页，追加结束标记
                                    if (page.getCurrentPage() >= page.getLastPage()) {
                                        DoctorPage.DoctorItem item = new DoctorPage.DoctorItem();
                                        item.setEndMarker(true);
                                        page.getItems().add(item);
                                    }
                                }


                                if (view != null) {
                                    view.onReportsLoaded(page);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading or parsing, such as a missing key or a
                            // non-numeric value, shows a toast and skips onReportsLoaded; rows
                            // added before the failure stay in the list.
                            e.printStackTrace();

                            if (view != null) {
                                view.showToast("数据解析失败");
                            }
                        }
                    }

                    // Always cleared after a response, matching showLoading(true) before the
                    // request.
                    showLoading(false);

                    if (view != null) {
                        view.onLoadComplete();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures go through the same cleanup as responses.
                    ApiResponseHelper.showTimeoutError();

                    showLoading(false);

                    if (view != null) {
                        view.onLoadComplete();
                    }
                }
            });
        }
    }

    /**
     * Only clears the view's search; the loading flag itself is toggled through
     * showLoading(boolean).
     */
    @Override
    public void showLoading() {
        view.clearSearch();
    }
}
