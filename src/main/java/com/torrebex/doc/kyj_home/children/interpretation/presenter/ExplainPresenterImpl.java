/*
 * Loads interpretation reports page by page into a caller-owned ExplainPage, notifies the view,
 * and marks single reports read. loadPage maps the status to a filter label, sends the request
 * asynchronously, and on a 200 code copies paging counters and rows into the page before calling
 * showPage. onLoadFinished(status) is called on every path, including offline, parse errors and
 * network failures, so the view can end its loading state for that status.
 */
package com.torrebex.doc.kyj_home.children.interpretation.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_home.children.interpretation.model.ExplainPage;
import com.torrebex.doc.kyj_home.children.interpretation.view.InterpretationView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExplainPresenterImpl extends ViewDelegate<InterpretationView> implements ExplainPresenter {
    private InterpretationView  view;
    private Call<ResponseBody> request = null;

    public ExplainPresenterImpl(InterpretationView interpretationView) {
        this.view = interpretationView;
        setView(this.view);
    }

    @Override
    public void markRead(long id) {
        // Offline nothing is sent, and both callbacks ignore the outcome, so the view gets no
        // feedback either way.
        if (ApiResponseHelper.isNetworkAvailable()) {
            request = ApiClient.readReport(id);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void loadPage(final ExplainPage page, final int status) {
        // Offline, no request is made and the view is told the load for this status finished.
        if (!ApiResponseHelper.isNetworkAvailable()) {
            view.onLoadFinished(status);
        } else {
            // Status 1 requests the finished-interpretation label and any other value the
            // in-progress label; the page number is currentPage + 1, e.g. 0 sends "1".
            request = ApiClient.getReports(status == 1? "已解读": "解读中", "" + (page.getCurrentPage() + 1));
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null result from handleResponse skips parsing but still reaches
                    // onLoadFinished below.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String responseData = response.body().string();
                            JSONObject json = new JSONObject(responseData);
                            if (json.getInt("code") == 200) {
                                page.setCurrentPage(json.getJSONObject("data").getInt("current_page"));
                                page.setLastPage(json.getJSONObject("data").getInt("last_page"));
                                page.setTotal(json.getJSONObject("data").getInt("total"));
                                JSONArray explainArray = json.getJSONObject("data").getJSONArray("data");
                                // An empty array leaves the list unchanged and adds no end marker,
                                // though showPage is still called.
                                if (explainArray != null && explainArray.length() > 0) {
                                    for (int i = 0; i < explainArray.length(); i++) {
                                        ExplainPage.ExplainItem item =
                                                new ExplainPage.ExplainItem();
                                        JSONObject object = explainArray.getJSONObject(i);

                                        item.setExceptionsSum(object.getInt("exceptions_sum"));
                                        item.setExpStatus(object.getInt("exp_status"));
                                        item.setId(object.getLong("id"));
                                        item.setOrdersId(object.getLong("ord_orders_id"));
                                        item.setItemNames(object.getString("item1_names"));
                                        // Unlike the doctor list, a "null" patient name is stored
                                        // as is.
                                        item.setPatientName(object.getString("patient_name"));
                                        item.setItemCount(object.getInt("item1_count"));
                                        item.setUpdateTime(object.getString("update_at"));
                                        item.setEndMarker(false);

                                        page.getItems().add(item);
                                    }

                                    // 已到最后一页，追加结束标记
                                    if (page.getCurrentPage() >= page.getLastPage()) {
                                        ExplainPage.ExplainItem item =
                                                new ExplainPage.ExplainItem();
                                        item.setEndMarker(true);
                                        page.getItems().add(item);
                                    }
                                }


                                if (view != null) {
                                    view.showPage(page, status);
                                }
                            }
                        } catch (Exception e) {
                            // A missing key or bad value aborts the loop and shows a message
                            // instead of showPage; rows already added remain in the page.
                            e.printStackTrace();
                            if (view != null) {
                                view.showMessage("数据解析失败");
                            }
                        }
                    }

                    if (view != null) {
                        view.onLoadFinished(status);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Shows the timeout message and still ends loading for this status.
                    ApiResponseHelper.showTimeoutError();

                    if (view != null) {
                        view.onLoadFinished(status);
                    }
                }
            });
        }
    }

    /**
     * Both loading methods only forward to the view.
     */
    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }
}
