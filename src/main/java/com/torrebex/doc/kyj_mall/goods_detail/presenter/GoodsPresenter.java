/*
 * Backs the goods selection screen: loads a goods item with its images and specs, toggles whether
 * it is collected, and fetches point values, each through an enqueued ApiClient call. Each request
 * is skipped when offline or while its own busy flag is set. Each callback clears the flag and
 * hides the spinner only while a view is attached. Responses that pass the helper's check go to
 * the matching parse method, which builds GoodsItem or UserBrief models from the JSON for the
 * view. The points parse also stores both values in ConfigPrefs and raises
 * AppFlags.mineNeedsReload when either changes, and detach cancels all three calls and drops the
 * view.
 */
package com.torrebex.doc.kyj_mall.goods_detail.presenter;

import android.util.Log;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.goods_detail.model.Order;
import com.torrebex.doc.kyj_mall.goods_detail.view.GoodsSelectView;
import com.torrebex.doc.kyj_mine.flags.AppFlags;
import com.torrebex.doc.kyj_mine.voucher.model.UserBrief;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;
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

public class GoodsPresenter extends ViewDelegate<GoodsSelectView> implements GoodsContract {
    /**
     * Set to null by detach; every callback checks it first.
     */
    private GoodsSelectView view;
    /**
     * Held so detach can cancel each pending request.
     */
    private Call<ResponseBody> goodsCall = null;
    private Call<ResponseBody> collectCall = null;
    private Call<ResponseBody> pointsCall = null;
    /**
     * There is one busy flag per request type, so repeating a call while its own request is
     * pending is ignored, while different requests may overlap.
     */
    private boolean goodsLoading = false;
    private boolean collectLoading = false;
    private boolean pointsLoading = false;
    private ApiResponseHelper netHelper = new ApiResponseHelper();

    /**
     * Keeps the view for the callbacks and registers it with ViewDelegate for showLoading and
     * showToast.
     */
    public GoodsPresenter(GoodsSelectView view) {
        this.view = view;
        super.setView(this.view);
    }

    @Override
    public void loadGoods(long id) {
        if(netHelper.isNetworkAvailable() && !goodsLoading) {
            goodsLoading = true;
            showLoading(true);
            goodsCall = ApiClient.getGoods(id);
            goodsCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        goodsLoading = false;
                        showLoading(false);
                        // The helper's result only gates parsing; the original response is read.
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseGoods(response);
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        goodsLoading = false;
                        showLoading(false);
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void toggleCollect(long goodsId, boolean selected) {
        if(netHelper.isNetworkAvailable() && !collectLoading) {
            collectLoading = true;
            showLoading(true);
            // The requested state is sent here and reused by parseCollect to set the mark.
            collectCall = ApiClient.setGoodsCollected(goodsId, selected);
            collectCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        collectLoading = false;
                        showLoading(false);
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseCollect(response, selected);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        collectLoading = false;
                        showLoading(false);
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * On code 200, maps data into a GoodsItem: line_price goes to postage, point to points,
     * e_point to originalPrice, content to description, worth to priceText and is_collect to
     * enabled. Any other code only toasts msg.
     */
    public void parseGoods(Response<ResponseBody> response) {
        try {
            GoodsItem goodsItem = new GoodsItem();
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            int code = jsonObjectBody.getInt("code");
            if(code != 200) {
                showToast(jsonObjectBody.getString("msg"));
            }else {
                JSONObject data = jsonObjectBody.getJSONObject("data");

                goodsItem.setId(data.getInt("id"));
                goodsItem.setStock(data.getInt("inventory"));
                goodsItem.setName(data.getString("name"));
                // A price field that reads as the text null becomes 0, so a null line_price gives
                // 0.0 and "9.9" gives 9.9.
                goodsItem.setPostage(Double.parseDouble(data.getString("line_price").equals("null") ? "0":data.getString("line_price")));
                goodsItem.setPrice(Double.parseDouble(data.getString("price").equals("null") ? "0":data.getString("price")));
                goodsItem.setPoints(Double.parseDouble(data.getString("point").equals("null") ? "0":data.getString("point")));
                goodsItem.setOriginalPrice(Double.parseDouble(data.getString("e_point").equals("null") ? "0":data.getString("e_point")));
                goodsItem.setDescription(data.getString("content"));
                goodsItem.setPriceText(data.getString("worth"));
                goodsItem.setEnabled(data.getBoolean("is_collect"));

                // "images" may come as an array or as a single string
                JSONArray jsonArray = new JSONArray();
                String imageurl = "";
                // When images is not an array, getJSONArray throws, jsonArray stays empty and the
                // field is read as a string instead. That string is appended unless it is empty or
                // the text null, so "a.jpg" gives ["a.jpg"] and ["a","b"] gives both entries.
                try {
                     jsonArray= data.getJSONArray("images");
                }catch (Exception e) {
                     imageurl = data.getString("images");
                }
                List<String> urlList = new ArrayList<>();
                for(int j = 0;j < jsonArray.length();j++){
                    urlList.add(jsonArray.getString(j));
                }
                if(!imageurl.equals("") && !imageurl.equals("null")) urlList.add(imageurl);
                goodsItem.setTags(urlList);

                // Each spec entry becomes an Order with id as goodsId, name as orderNo, image as
                // remark, inventory as count, and point and e_point as totalPrice and discount.
                JSONArray spec = data.getJSONArray("spec");
                List<Order> specList = new ArrayList<>();
                for(int i = 0;i < spec.length();i++){
                    Order spectificItem = new Order();
                    JSONObject singleItem = spec.getJSONObject(i);
                    spectificItem.setGoodsId(singleItem.getInt("id"));
                    spectificItem.setOrderNo(singleItem.getString("name"));

                    // The status takes the parent goods name from data rather than from the spec
                    // entry, so every spec carries the same name.
                    spectificItem.setStatus(data.getString("name"));
                    spectificItem.setRemark(singleItem.getString("image"));
                    spectificItem.setPrice(Double.parseDouble(singleItem.getString("price").equals("null") ? "0":singleItem.getString("price")));
                    spectificItem.setTotalPrice(Double.parseDouble(singleItem.getString("point").equals("null") ? "0":singleItem.getString("point")));
                    spectificItem.setDiscount(Double.parseDouble(singleItem.getString("e_point").equals("null") ? "0":singleItem.getString("e_point")));

                    spectificItem.setCount(singleItem.getInt("inventory"));
                    specList.add(spectificItem);
                }
                goodsItem.setSpecs(specList);
                //show
                view.showGoods(goodsItem);
            }
        }catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * On code 200 the favorite mark follows the requested state; any other code leaves it
     * unchanged. The server msg is toasted either way.
     */
    public void parseCollect(Response<ResponseBody> response, boolean selected) {
        try {
            GoodsItem goodsItem = new GoodsItem();
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            String notify = jsonObjectBody.getString("msg");
            int code = jsonObjectBody.getInt("code");
            if(code == 200) {
                if(selected) {
                    view.setFavorite(true);
                }else {
                    view.setFavorite(false);
                }
            }
            showToast(notify);
        }catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * On code 200, fills a UserBrief with data as id, EData as name and expirePoint as avatar.
     * Other codes toast msg through ToastUtils.
     */
    public void parsePoints(Response<ResponseBody> response){
        try {
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            Log.e("jsonObjectBody",jsonObjectBody.toString());
            UserBrief user = new UserBrief();
            int code = jsonObjectBody.getInt("code");
            if(code != 200) {
                String msg = jsonObjectBody.getString("msg");
                ToastUtils.showShort(msg);
            }else {
                user.setId(jsonObjectBody.getLong("data"));
                user.setName(jsonObjectBody.getString("EData"));
                user.setAvatar(jsonObjectBody.getString("expirePoint"));
                // Any difference from the stored points asks the mine tab to reload, and nothing here
                // resets the flag.
                if(!user.getName().equals(ConfigPrefs.getString("user_e_point","")))AppFlags.mineNeedsReload = true;
                // The stored points default to 0 when absent, so a first fetch of, say, 150
                // differs and raises the flag.
                if(user.getId() != ConfigPrefs.getLong("user_point",0L))AppFlags.mineNeedsReload = true;
                //save
                ConfigPrefs.putString2("user_e_point",user.getName());
                // Both values are stored only after the comparison, so the next fetch compares
                // against this one.
                ConfigPrefs.putLong2("user_point",user.getId());
                //show
                view.showMineItem(user);
            }
        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }

    }

    @Override
    public void loadPoints() {
        if(netHelper.isNetworkAvailable() && !pointsLoading) {
            pointsLoading = true;
            // This load toggles the spinner on the view directly, and its parse toasts through
            // ToastUtils instead of the inherited showToast.
            view.showLoading(true);
            pointsCall = ApiClient.havePoint();
            pointsCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        pointsLoading = false;
                        view.showLoading(false);
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parsePoints(response);
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        pointsLoading = false;
                        view.showLoading(false);
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * Cancels each pending call and drops the view; callbacks that still arrive see a null view
     * and do nothing.
     */
    @Override
    public void detach() {
        if(goodsCall != null && !goodsCall.isCanceled()) {
            goodsCall.cancel();
        }
        goodsCall = null;
        if(collectCall != null && !collectCall.isCanceled()) {
            collectCall.cancel();
        }
        collectCall = null;
        if(pointsCall != null && !pointsCall.isCanceled()) {
            pointsCall.cancel();
        }
        pointsCall = null;

        view = null;
    }
}
