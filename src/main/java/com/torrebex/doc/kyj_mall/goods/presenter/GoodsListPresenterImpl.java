/*
 * Fetches one page of goods for a category, parses the JSON into GoodsItem objects, and reports
 * the page numbers and the items back to the listener. Only one request runs at a time: loadPage
 * is ignored while the loading flag is set or the network is unavailable. detach cancels the
 * running call and drops the listener, after which the callbacks do nothing.
 */
package com.torrebex.doc.kyj_mall.goods.presenter;

import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.goods.view.OrderListListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoodsListPresenterImpl implements GoodsPresenter {
    private OrderListListener view;
    private Call<ResponseBody> call = null;
    /**
     * Stays true from the start of a request until its callback runs; new loadPage calls are
     * ignored meanwhile, not queued.
     */
    private boolean loading = false;
    private ApiResponseHelper helper = new ApiResponseHelper();

    public GoodsListPresenterImpl(OrderListListener orderListView) {
        view = orderListView;
    }

    @Override
    public void detach() {

        // Nulling view also makes any callback that still arrives skip its work.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
        view = null;
    }

    @Override
    public void loadPage(int category, int page) {
        if (ApiResponseHelper.isNetworkAvailable() && !loading) {
            loading = true;
            view.showLoading(true);
            call = ApiClient.getGoodsList(category, page);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
                        // Parsing runs only when handleResponse returns non-null.
                        if (ApiResponseHelper.handleResponse(response) != null) {
                            parseResponse(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        view.showLoading(false);
                        ApiResponseHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    public void parseResponse(Response<ResponseBody> response) {

        try {
            List<GoodsItem> goodsItemList = new ArrayList<>();

            // The body can be read only once, so it is kept as a string for all later checks.
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                // A "data" value that is empty, null or an empty array means no goods; the server
                // message is shown instead and the listener is not called.
                if (jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("null") || jsonObject.getString("data").equals("[]")) {
                    ToastUtils.showShort(jsonObject.getString("msg"));


                } else {

                    JSONObject model = jsonObject.getJSONObject("data");
                    JSONArray modelArray = model.getJSONArray("data");

                    int page = model.getInt("currentPage");
                    int totalPages = model.getInt("totalPage");

                    for (int i = 0; i < modelArray.length(); i++) {

                        JSONObject object = modelArray.getJSONObject(i);
                        GoodsItem goodsItem = new GoodsItem();
                        goodsItem.setId(object.getInt("id"));
                        goodsItem.setName(object.getString("name"));
                        goodsItem.setCover(object.getString("cover"));
                        // A "price" of null becomes 0, and a null "point" leaves points at 0; e.g.
                        // price "null" with point "300" shows as a points-only item.
                        goodsItem.setPrice(object.getString("price").equals("null") ? 0.00 : Double.parseDouble(object.getString("price")));
                        if (!object.getString("point").equals("null")) {


                            goodsItem.setPoints(Double.parseDouble(object.getString("point")));
                        }

                        // Any failure reading "e_point", including a missing key or a non-number,
                        // is swallowed and leaves the original price at 0, which hides it on the
                        // card.
                        try {

                            goodsItem.setOriginalPrice(Double.parseDouble(object.getString("e_point")));
                        } catch (Exception e) {

                        }
                        // A missing or invalid value in any other field throws and ends the whole
                        // page: no callback is made and the items parsed so far are dropped.
                        goodsItem.setStock(object.getInt("inventory"));
                        goodsItem.setPriceText(object.getString("worth"));

                        //加入商品列表
                        goodsItemList.add(goodsItem);
                    }

                    //通知页面更新
                    view.onPageChanged(page, totalPages);
                    // This is delivered after onPageChanged, so the listener's paging state is
                    // already current when the items arrive.
                    view.onOrderListLoaded(goodsItemList);
                }


            } else {
                ToastUtils.showShort(jsonObject.getString("msg"));

            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


}
