/*
 * Drives the order form: fetches a shipping address and a goods detail, places an order, and
 * uploads three files from the given paths, each through an ApiClient call enqueued with a
 * Retrofit callback. Each request is skipped when offline or while its busy flag is set. Each
 * callback clears that flag and hides the spinner, but only while a view is still attached. A
 * response that passes the helper's check goes to the matching parse method, which turns the JSON
 * body into a model and hands it to the view. The address and goods loads share the loading
 * spinner, and detach cancels the pending address call and drops the view.
 */
package com.torrebex.doc.kyj_mall.goods_detail.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.model.GoodsInfo;
import com.torrebex.doc.kyj_mall.goods_detail.model.Order;
import com.torrebex.doc.kyj_mall.goods_detail.model.Region;
import com.torrebex.doc.kyj_mall.goods_detail.view.AddressEditView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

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

public class AddressPresenter extends ViewDelegate<AddressEditView> implements AddressContract {
    /**
     * Also handed to ViewDelegate; detach sets it to null, and every callback checks it before
     * touching flags or the view.
     */
    private AddressEditView view;
    /**
     * Kept so detach can cancel the pending address request.
     */
    private Call<ResponseBody> addressCall = null;
    private Call<ResponseBody> goodsCall = null;
    /**
     * Holds the order placement request.
     */
    private Call<ResponseBody> orderCall = null;
    private Call<ResponseBody> cartCall = null;
    /**
     * Holds the image upload request.
     */
    private Call<ResponseBody> submitCall = null;
    /**
     * Busy flags, each set before its request is enqueued and cleared in that request's callbacks,
     * so a repeated call while one is pending does nothing.
     */
    private boolean goodsLoading = false;
    private boolean addressLoading = false;
    private boolean submitLoading = false;
    /**
     * Supplies the network check, the response check used as a gate before parsing, and the
     * timeout toast.
     */
    private ApiResponseHelper netHelper = new ApiResponseHelper();

    /**
     * Keeps the view for the callbacks and registers it with ViewDelegate, whose showLoading and
     * showToast this class calls.
     */
    public AddressPresenter(AddressEditView view) {
        this.view = view;
        super.setView(this.view);
    }

    @Override
    public void loadAddress(long addressId) {
        // Nothing happens when offline or when an address load is already pending.
        if(netHelper.isNetworkAvailable() && !addressLoading) {
            addressLoading = true;
            showLoading(true);
            // An id of -1 loads the default address; any other value loads that address.
            if(addressId == -1){
                addressCall = ApiClient.getDefaultAddress();
            }else {
                addressCall = ApiClient.getAddress(addressId);
            }
            addressCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null view means detach already ran, and the callback then does nothing.
                    if(view != null) {
                        addressLoading = false;
                        // The spinner is shared with loadGoods and is hidden only once neither
                        // load is pending. For example, if the address returns while goods are
                        // still loading, the spinner stays up until the goods callback hides it.
                        if(!goodsLoading) {
                            showLoading(false);
                        }
                        // The helper's result is only a gate: when it is non-null, the original
                        // response is parsed.
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseAddress(response);
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        addressLoading = false;
                        if(!goodsLoading) {
                            showLoading(false);
                        }
                        // Any transport failure shows the timeout message.
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void loadGoods(long goodsId, long specId) {
        // Unlike the other loads, this one closes the view when offline or already busy, when the
        // transport fails, and when the helper rejects the response. The form is therefore closed
        // whenever the goods request can't be made or fails.
        if(netHelper.isNetworkAvailable() && !goodsLoading) {
            goodsLoading = true;
            showLoading(true);
            goodsCall = ApiClient.getGoodsDetail(goodsId, specId);
            goodsCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        goodsLoading = false;
                        if(!addressLoading) {
                            showLoading(false);
                        }
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseGoods(response);
                        }else{
                            view.close();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        goodsLoading = false;
                        if(!addressLoading) {
                            showLoading(false);
                        }
                        view.close();
                        netHelper.showTimeoutError();
                    }
                }
            });
        }else{
            view.close();
        }
    }

    @Override
    public void submitOrder(GoodsInfo goodsInfo) {
        // This shares the addressLoading flag with loadAddress, so an order is dropped while an
        // address load runs and the reverse.
        if(netHelper.isNetworkAvailable() && !addressLoading) {
            addressLoading = true;
            showLoading(true);
            // Places the order; the reply is handed to parseSubmit.
            orderCall = ApiClient.buyGoods(goodsInfo);
            orderCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        addressLoading = false;
                        // The spinner is hidden here without checking goodsLoading, so it can
                        // disappear while a goods load is still running.
                        showLoading(false);
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseSubmit(response);
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        addressLoading = false;
                        showLoading(false);
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void uploadImages(String certPath,String facePath,String faceNatPath) {
        // Uses its own submitLoading flag, so an upload can run alongside the address or goods
        // request.
        if(netHelper.isNetworkAvailable() && !submitLoading) {
            submitLoading = true;
            showLoading(true);
            submitCall = ApiClient.uploadThreeFiles(certPath,facePath,faceNatPath);
            submitCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(view != null) {
                        submitLoading = false;
                        showLoading(false);
                        Response<ResponseBody> data = netHelper.handleResponse(response);
                        if(data != null) {
                            parseText(response);
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if(view != null) {
                        submitLoading = false;
                        showLoading(false);
                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * Reads the body as JSON. A code other than 200 toasts the server msg with a fixed prefix and
     * shows no address; otherwise data is mapped into an Address. A missing key throws
     * JSONException, which is caught with a toast.
     */
    public void parseAddress(Response<ResponseBody> response) {
        try {
            Address address = new Address();
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            int code = jsonObjectBody.getInt("code");
            if(code != 200) {
                String msg = jsonObjectBody.getString("msg");
                showToast("地址"+msg);
                view.showAddress(null);
            }else {
                JSONObject data = jsonObjectBody.getJSONObject("data");
                // A phone that reads as the text null is taken to mean no saved address, and the
                // view gets null.
                if(data.getString("phone").equals("null")) {
                    view.showAddress(null);
                }else{
                    try {
                        // An id that is missing or not a number becomes -1 instead of failing the
                        // whole parse.
                        address.setId(data.getLong("id"));
                    }catch (Exception e) {
                        address.setId(-1);
                    }

                    address.setName(data.getString("name"));
                    address.setPhone(data.getString("phone"));
                    address.setAreaCode(data.getString("area_code"));
                    address.setAreaName(data.getString("area_name"));
                    address.setAddress(data.getString("address"));
                    view.showAddress(address);
                }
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
     * Maps the goods detail under data into an Order whose fields carry goods values: name goes to
     * status, spec_name to orderNo, image to remark, point to totalPrice, e_point to discount and
     * max_use_point to freight. send_type goes to createTime, inventory to count, max_count to
     * pageSize and is_open_conversion to pageNumber. A missing key throws and only a toast is
     * shown.
     */
    public void parseGoods(Response<ResponseBody> response){
        try {
            Order order = new Order();
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            JSONObject data = jsonObjectBody.getJSONObject("data");

            order.setStatus(data.getString("name"));
            order.setOrderNo(data.getString("spec_name"));
            order.setRemark(data.getString("image"));

            // A value that reads as the text null becomes 0, so a null price gives 0.0 and "12.5"
            // gives 12.5.
            order.setPrice(Double.parseDouble(data.getString("price").equals("null") ? "0":data.getString("price")));
            order.setTotalPrice(Double.parseDouble(data.getString("point").equals("null") ? "0":data.getString("point")));
            order.setDiscount(Double.parseDouble(data.getString("e_point").equals("null") ? "0":data.getString("e_point")));
            order.setFreight(Double.parseDouble(data.getString("max_use_point").equals("null") ? "0":data.getString("max_use_point")));

            order.setCreateTime(data.getString("send_type"));

            order.setCount(data.getInt("inventory"));
            order.setPageSize(data.getInt("max_count"));
            order.setPageNumber(data.getInt("is_open_conversion"));

            // Each messages_config entry becomes an OrderItem with id, type as quantity, and name;
            // an empty array gives an empty list.
            JSONArray msg = data.getJSONArray("messages_config");
            List<Order.OrderItem> items = new ArrayList<>();
            for(int i = 0;i < msg.length();i++){
                Order.OrderItem item = new Order.OrderItem();
                JSONObject obj = msg.getJSONObject(i);
                item.setId(obj.getLong("id"));
                item.setQuantity(obj.getInt("type"));
                item.setName(obj.getString("name"));
                items.add(item);
            }

            order.setItems(items);
            //show
            view.showRegion(order);
        }catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Carries the reply in a Region: code goes in id and msg in code. On 200 the numeric data is
     * stored as text in name, so {code:200, msg:..., data:123} gives name "123" and reaches
     * showArea. The msg is toasted in both cases.
     */
    public void parseSubmit(Response<ResponseBody> response) {
        try {
            Region region = new Region();
            String data = response.body().string();
            JSONObject jsonObjectBody = new JSONObject(data);
            region.setId(jsonObjectBody.getInt("code"));
            region.setCode(jsonObjectBody.getString("msg"));
            if(region.getId() != 200) {
                showToast(region.getCode());
            }else{
                showToast(region.getCode());
                region.setName(jsonObjectBody.getLong("data")+"");
                view.showArea(region);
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
     * Passes the upload reply's data field to the view as text; a missing data key throws and is
     * caught with a toast.
     */
    public void parseText(Response<ResponseBody> response) {
        try {
            JSONObject jsonObjectBody = new JSONObject(response.body().string());
            String dataBody = jsonObjectBody.getString("data");
            view.showMessage(dataBody);
        }catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending address call and drops the view. Any other request still in flight then
     * finds a null view in its callback and does nothing.
     */
    @Override
    public void detach() {
        if(addressCall != null && !addressCall.isCanceled()) {
            addressCall.cancel();
        }
        addressCall = null;
        view = null;
    }
}
