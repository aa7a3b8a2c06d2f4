/*
 * Fetches one page of settlement records for a tab and appends them to the caller's PricePage.
 * loadPage asks the server for the page after currentPage and parses each record with its unpay
 * items. It then calls showList, and once any reply or failure arrives it calls showStatus. The
 * view field is shared with the callback and cleared by cancel, so replies that arrive later skip
 * every view call.
 */
package com.torrebex.doc.kyj_home.children.checkprice_pay.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_home.children.checkprice_pay.model.PricePage;
import com.torrebex.doc.kyj_home.children.checkprice_pay.view.PriceView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the clinic's settlement records page by page (ordercount, type 1 unpaid, 2 paid).
 */
public class PriceListPresenterImpl extends ViewDelegate<PriceView> implements PriceListPresenter {
    /**
     * Kept alongside the delegate's copy so the callback can check it for null once cancel has
     * run.
     */
    private PriceView view;
    /**
     * Each loadPage replaces this with the latest call, so cancel stops only the most recent
     * request.
     */
    private Call<ResponseBody> request = null;

    public PriceListPresenterImpl(PriceView view) {
        this.view = view;
        setView(view);
    }

    @Override
    public void loadPage(final PricePage page, final int type) {
        // Offline, no request is made, but showStatus still reports the load of this tab as ended.
        if (!ApiResponseHelper.isNetworkAvailable()) {
            view.showStatus(type);
            return;
        }
        // Asks for currentPage + 1. With currentPage 0 the first call fetches page 1, and after a
        // reply for page 3 the next call asks for 4. Both arguments are sent as strings.
        request = ApiClient.getOrderCount("" + type, "" + (page.getCurrentPage() + 1));
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null from handleResponse skips parsing but still falls through to showStatus
                // below.
                if (ApiResponseHelper.handleResponse(response) != null) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // Any code other than 200 shows the server's message and adds nothing to
                        // the page.
                        if (json.getInt("code") == 200) {
                            JSONObject data = json.getJSONObject("data");
                            // Paging is taken from the reply, not from the number requested, so
                            // currentPage follows the page the server actually returned.
                            page.setCurrentPage(data.getInt("current_page"));
                            page.setLastPage(data.getInt("last_page"));
                            JSONArray array = data.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                PricePage.PriceOrder order = new PricePage.PriceOrder();
                                order.setDateSample(object.getString("date_sample"));
                                order.setDoctorsIds(object.getString("doctors_ids"));
                                order.setCount(object.getLong("count"));
                                order.setPrice(object.getString("price"));
                                order.setPaysStatus(object.getString("pays_status"));
                                // Each record gets a fresh list that the loop below fills; an
                                // empty unpay array leaves it empty.
                                order.setUnpay(new ArrayList<PricePage.PayItem>());
                                JSONArray unpay = object.getJSONArray("unpay");
                                for (int j = 0; j < unpay.length(); j++) {
                                    PricePage.PayItem item = new PricePage.PayItem();
                                    item.setPay(unpay.getJSONObject(j).getString("pay"));
                                    item.setPid(unpay.getJSONObject(j).getString("pid"));
                                    item.setPayId(unpay.getJSONObject(j).getLong("pay_id"));
                                    order.getUnpay().add(item);
                                }
                                // Appends rather than replaces, so page.getRecords() must already
                                // be a mutable list. Otherwise the add throws and the catch below
                                // shows the parse-failure toast.
                                page.getRecords().add(order);
                            }
                            if (view != null) {
                                view.showList(page, type);
                            }
                        } else if (view != null) {
                            view.showToast(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.showToast("数据解析失败");
                        }
                    }
                }
                // Reached on success, on an error code, on a parse failure and on an unhandled
                // response alike.
                if (view != null) {
                    view.showStatus(type);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ApiResponseHelper.showTimeoutError();
                if (view != null) {
                    view.showStatus(type);
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Delegates to onRetry, inherited from ViewDelegate.
        onRetry();
    }

    @Override
    public void cancel() {
        // A call that is already cancelled is not cancelled again. The fields are cleared either
        // way, so calling cancel twice does no harm.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        request = null;
        view = null;
        setView(null);
    }
}
