/*
 * Fetches collected goods page by page and deletes collections through ApiClient's Retrofit calls,
 * parses the JSON replies and pushes the results into the CollectionView. A single loading flag
 * guards both operations, so while any request is in flight further loads and deletes return at
 * once; the callbacks clear it. detach cancels both pending calls and clears view, and every
 * callback checks view before doing anything. Both operations also return early, without a
 * request, when netUtil reports no connection.
 */
package com.torrebex.doc.kyj_mall.my_collection.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.my_collection.view.CollectionView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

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

public class CollectionPresenterImpl extends ViewDelegate<CollectionView> implements CollectionPresenter {
    /**
     * Kept alongside setView so that detach can clear it; every callback checks it first.
     */
    private CollectionView view;

    private Call<ResponseBody> loadCall = null;
    private Call<ResponseBody> deleteCall = null;
    /**
     * Shared by load and delete: while either request is out, both methods return immediately, so,
     * for example, a delete tapped during a page load is dropped.
     */
    private boolean loading = false;
    private ApiResponseHelper netUtil = new ApiResponseHelper();
    public CollectionPresenterImpl(CollectionView view) {
        this.view = view;
        setView(view);
    }

    @Override
    public void detach() {
        if (loadCall != null && !loadCall.isCanceled()) {
            loadCall.cancel();
        }
        loadCall = null;

        if (deleteCall != null && !deleteCall.isCanceled()) {
            deleteCall.cancel();
        }
        deleteCall = null;
        view = null;
    }

    @Override
    public void loadPage(int pageNum) {
        if (!netUtil.isNetworkAvailable()) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;
        showLoading(true);
        loadCall = ApiClient.getCollectList(pageNum);
        loadCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) {
                    // view已被销毁
                    return;
                }
                loading = false;

                showLoading(false);
                if (netUtil.handleResponse(response) != null) {
                    parseLoadResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) {
                    return;
                }
                loading = false;
                showLoading(false);
                netUtil.showTimeoutError();
            }
        });
    }

    /**
     * Expects {code, msg, data:{currentPage, totalPage, data:[goods]}}. Any code other than 200
     * shows msg and leaves the view untouched. Read, JSON and number-format errors are printed and
     * swallowed, so the view gets no update and the user sees no message.
     */
    public void parseLoadResponse(Response<ResponseBody> response) {
        try {
            List<GoodsItem> items = new ArrayList<>();
            JSONObject jsonobject = new JSONObject(response.body().string());
            int code = jsonobject.getInt("code");
            String msg = jsonobject.getString("msg");
            if (code != 200) {
                showToast(msg);
                return;
            } else {
                JSONObject jsobj = jsonobject.getJSONObject("data");
                int currentPage = jsobj.getInt("currentPage");
                int totalPage = jsobj.getInt("totalPage");
                JSONArray goods = jsobj.getJSONArray("data");
                for (int i = 0; i < goods.length(); i++) {
                    GoodsItem item = new GoodsItem();
                    JSONObject pdata = goods.getJSONObject(i);
                    item.setId(pdata.getInt("id"));
                    item.setName(pdata.getString("name"));
                    item.setCover(pdata.getString("cover"));
                    // A JSON null reads back from getString as the text "null" and becomes 0; e.g.
                    // price "12.5" gives 12.5, while null gives 0. The same rule covers point and
                    // e_point.
                    double price = pdata.getString("price").equals("null") ? 0 : Double.parseDouble(String.valueOf(pdata.getString("price")));
                    item.setPrice(price);
                    double points = pdata.getString("point").equals("null") ? 0 : Double.parseDouble(String.valueOf(pdata.getString("point")));
                    item.setPoints(points);
                    item.setOriginalPrice(Double.parseDouble(pdata.getString("e_point").equals("null") ? "0" : pdata.getString("e_point")));
                    item.setStock(pdata.getInt("inventory"));
                    item.setSales(pdata.getInt("status"));
                    item.setPriceText(pdata.getString("worth"));
                    items.add(item);
                }
                // items with status -1 go to the end of the list
                List<GoodsItem> sellouts = new ArrayList<>();
                for (int j=0;j<items.size();j++){
                    GoodsItem item = items.get(j);
                    if(item.getSales()==-1){
                        // Decrementing j after the removal re-examines the item that shifted into
                        // slot j; e.g. statuses [-1, -1, 3] end as [3, -1, -1], with the two moved
                        // items kept in their original order.
                        items.remove(j);
                        j--;
                        sellouts.add(item);
                    }
                }
                items.addAll(sellouts);
                // Paging state is set before the items are handed over.
                view.showPage(currentPage,totalPage);
                view.showItems(items);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteCollections(List<Long> selectedIds) {
        if (!netUtil.isNetworkAvailable()) {
            return;
        }

        if (loading) {
            return;
        }
        loading = true;
        showLoading(true);
        deleteCall = ApiClient.cancelCollect(selectedIds);
        deleteCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) {
                    // view已被销毁
                    return;
                }
                loading = false;

                showLoading(false);
                if (netUtil.handleResponse(response) != null) {
                    parseDeleteResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) {
                    return;
                }
                loading = false;
                showLoading(false);
                netUtil.showTimeoutError();
            }
        });
    }

    /**
     * Reports success to the view only for code 200, but shows the server's msg in either case; an
     * unreadable body or bad JSON shows a fixed parse-failure toast instead.
     */
    public void parseDeleteResponse(Response<ResponseBody> response) {
        try {
            List<GoodsItem> items = new ArrayList<>();
            JSONObject jsonobject = new JSONObject(response.body().string());
            String msg = jsonobject.getString("msg");
            int code = jsonobject.getInt("code");
            if(code==200){
                view.onCollectionsDeleted(true);
            }
            showToast(msg);
        } catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

}
