/*
 * Manages the user's address list through three asynchronous ApiClient requests: load, delete and
 * set default. Each action sets the loading flag, shows the spinner and enqueues a Retrofit call.
 * Its callbacks clear the flag and hide the spinner. Responses go through
 * ApiResponseHelper.handleResponse, and the matching parse method runs only when that result is
 * non-null; parse failures end in a toast. The parse methods read the JSON body and report to
 * AddressListView. detach cancels every stored call and nulls the view, and each callback checks
 * the view before doing anything.
 */
package com.torrebex.doc.kyj_mall.goods_detail.presenter;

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

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.view.AddressListView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

/**
 * Presenter for the address list; loading, deleting and setting the default each start one
 * request, and the shared loading flag lets only one of them run at a time.
 */
public class AddressPresenter2 extends ViewDelegate<AddressListView> implements SelectionContract {
    /**
     * Kept apart from the base delegate so that detach can null it, which is the signal every
     * callback checks.
     */
    private AddressListView view;
    /**
     * Each call field holds the latest request of its kind so that detach can cancel it.
     */
    private Call<ResponseBody> setDefaultCall = null;
    private Call<ResponseBody> listCall = null;
    private Call<ResponseBody> deleteCall = null;
    /**
     * Set before a request is enqueued and cleared only by a callback that finds the view still
     * attached.
     */
    private boolean loading = false;
    //初始化网络帮助类实例对象
    private ApiResponseHelper networkHelper = new ApiResponseHelper();

    /**
     * The same view is also registered with the base delegate through setView.
     */
    public AddressPresenter2(AddressListView view) {
        this.view = view;
        setView(this.view);
    }

    @Override
    public void loadAddresses() {//刷新
        // When the network is unavailable or a request is already running, the call returns
        // without any message to the user.
        if (ApiResponseHelper.isNetworkAvailable() && !loading) {
            loading = true;
            showLoading(true);
            listCall = ApiClient.getAddressList();
            listCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null view means detach has run, so a late reply touches nothing
                    // and leaves loading as it was.
                    if (view != null) {
                        loading = false;
                        showLoading(false);
                        // When handleResponse returns null, nothing further happens here beyond
                        // hiding the spinner.
                        if (networkHelper.handleResponse(response) != null) {
                            parseList(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        showLoading(false);
                        // Any failure reported by Retrofit, not only a timeout, gets this same
                        // timeout message.
                        networkHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * Shares the loading guard with loadAddresses and setDefaultAddress, so a delete during a
     * list load is ignored.
     */
    @Override
    public void deleteAddress(long addressId) {
        if (ApiResponseHelper.isNetworkAvailable() && !loading) {
            loading = true;
            showLoading(true);
            deleteCall = ApiClient.deleteAddress(addressId);
            deleteCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false;
                        showLoading(false);
                        if (networkHelper.handleResponse(response) != null) {
                            parseDelete(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        showLoading(false);
                        networkHelper.showTimeoutError();
                    }
                }
            });
        }
    }
    /**
     * Only checks that the body is valid JSON; no field is read before the view is told of the
     * delete.
     */
    public void parseDelete(Response<ResponseBody> response){
        try {
            JSONObject json_obj = new JSONObject(response.body().string());
            // The view is only ever passed true here; a read or parse failure shows a toast
            // instead and leaves the view uninformed.
            view.onAddressDeleted(true);
        } catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void setDefaultAddress(long addressId) {
        if (ApiResponseHelper.isNetworkAvailable() && !loading) {
            loading = true;
            showLoading(true);
            setDefaultCall = ApiClient.setDefaultAddress(addressId);
            setDefaultCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        loading = false;
                        showLoading(false);
                        if (networkHelper.handleResponse(response) != null) {
                            parseSetDefault(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        loading = false;
                        showLoading(false);
                        networkHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * Success is decided by matching the server message text exactly; any other message is shown
     * as a toast and the view is not told of a new default.
     */
    public void parseSetDefault(Response<ResponseBody> response) {
        try {
            JSONObject json_obj = new JSONObject(response.body().string());
            // A reply without a "msg" key makes getString throw JSONException, which ends in the
            // parse-failure toast.
            if (json_obj.getString("msg").equals("保存成功")) {
                // On success the view is notified first, and then the server message is shown as a
                // toast.
                view.onDefaultAddressSet(true);
            showToast(json_obj.getString("msg"));
        } else {
            showToast(json_obj.getString("msg"));
        }
        } catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Builds one Address per element of the "data" array. A single entry missing any of the read
     * keys throws, so the whole list is dropped and showAddresses is not called. An empty array
     * still reaches showAddresses with an empty list.
     */
    public void parseList(Response<ResponseBody> response) {
        try {
            List<Address> addressList = new ArrayList<>();
            JSONObject json_obj = new JSONObject(response.body().string());

            JSONArray jsonArray = json_obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Address list_data = new Address();

                JSONObject details_obj = jsonArray.getJSONObject(i);

                list_data.setId(details_obj.getLong("id"));
                list_data.setName(details_obj.getString("name"));
                list_data.setPhone(details_obj.getString("phone"));
                list_data.setAreaCode(details_obj.getString("area_code"));
                list_data.setAreaName(details_obj.getString("area_name"));
                list_data.setAddress(details_obj.getString("address"));
                // Only 0 maps to false; any other integer, such as 1 or 2, marks the address as
                // default.
                if (details_obj.getInt("is_default") == 0) {
                    list_data.setDefault(false);
                } else {
                    list_data.setDefault(true);
                }

                addressList.add(list_data);
            }
            view.showAddresses(addressList);
        } catch (IOException e) {
            showToast("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            showToast("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Any callback that still arrives after this finds view null and returns without touching the
     * UI or the loading flag.
     */
    @Override
    public void detach() {
        // 取消仍在进行的请求并释放视图
        if (deleteCall != null && !deleteCall.isCanceled()) {
            deleteCall.cancel();
        }
        deleteCall = null;

        if (setDefaultCall != null && !setDefaultCall.isCanceled()) {
            setDefaultCall.cancel();
        }
        setDefaultCall = null;

        if (listCall != null && !listCall.isCanceled()) {
            listCall.cancel();
        }
        listCall = null;
        view = null;
    }
}
