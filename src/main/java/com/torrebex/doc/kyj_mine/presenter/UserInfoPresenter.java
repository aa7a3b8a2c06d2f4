/*
 * Fetches the user's profile and point balance, caches key fields in ConfigPrefs and passes them
 * to a MineRecordView. loadUserInfo and loadPointBalance each guard on network availability and
 * their own in-flight flag, then enqueue a call. Once ApiResponseHelper accepts the response, they
 * hand it to parseUserInfo or parsePointBalance. Both parsers write user_e_point and user_point,
 * so the response parsed last decides the cached values. clearDeviceToken sends a separate request
 * with its own offline toast, and cancelRequests aborts everything and detaches the view so late
 * callbacks return early.
 */
package com.torrebex.doc.kyj_mine.presenter;

import android.util.Log;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mine.voucher.view.MineRecordView;
import com.torrebex.doc.kyj_mine.voucher.model.UserBrief;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.NetworkUtils;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter extends ViewDelegate<MineRecordView> implements UserInfoContract {
    private MineRecordView view;
    private Call<ResponseBody> userCall = null;
    private Call<ResponseBody> extraCall = null;
    private Call<ResponseBody> pendingCall = null;
    private Call<ResponseBody> pointCall = null;
    /**
     * Each request has its own flag, so a user-info load and a point-balance load can be in flight
     * together, but never two of the same kind.
     */
    private boolean userLoading = false;
    private boolean extraLoading = false;
    private boolean pendingLoading = false;
    private boolean pointLoading = false;
    private ApiResponseHelper requestHelper = new ApiResponseHelper();

    public UserInfoPresenter(MineRecordView view) {
        this.view = view;
    }

    /**
     * Every key read with a plain getter is required; one missing or mistyped value aborts the
     * parse with the toast before anything is cached or shown.
     */
    public void parseUserInfo(Response<ResponseBody> response) {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONObject dateJsonObject = jsonObject.getJSONObject("data");

            VoucherInfo dataJson = new VoucherInfo();
            dataJson.setCreateTime(dateJsonObject.getLong("id"));
            dataJson.setExpireTime(dateJsonObject.getLong("cic_clinics_id"));

            dataJson.setCode(dateJsonObject.getString("name"));
            dataJson.setRemark(dateJsonObject.getString("head"));
            dataJson.setImageUrl(dateJsonObject.getString("work_subjects"));
            dataJson.setTime(dateJsonObject.getString("role"));
            dataJson.setTitle(dateJsonObject.getString("address"));
            dataJson.setSubtitle(dateJsonObject.getString("cic_name"));
            dataJson.setUseRule(dateJsonObject.getString("argee_at"));
            // org.json returns the text "null" for a JSON null, which maps to 0. Any other value
            // must parse as an int, so "5" gives 5 and "abc" aborts the parse.
            dataJson.setState(dateJsonObject.getString("work_year_start").equals("null") ? 0 : dateJsonObject.getInt("work_year_start"));

            // e_point is optional: an absent or non-numeric value falls back to 0.
            try {
                dataJson.setAmount(dateJsonObject.getDouble("e_point"));
            } catch (Exception err) {
                dataJson.setAmount(0);
            }

            dataJson.setUpdateTime(dateJsonObject.getLong("point"));

            // 持久化用户信息
            ConfigPrefs.putString2("user_doc_name", dataJson.getCode());
            ConfigPrefs.putString2("user_head", dataJson.getRemark());

            ConfigPrefs.putString2("user_role", dataJson.getTime());
            ConfigPrefs.putString2("user_address", dataJson.getTitle());
            ConfigPrefs.putString2("user_cic_name", dataJson.getSubtitle());

            // Stored as text through string concatenation, so an amount of 12.5 is saved as "12.5"
            // and the fallback 0 as "0.0".
            ConfigPrefs.putString2("user_e_point", dataJson.getAmount()+"");
            ConfigPrefs.putLong2("user_point", dataJson.getUpdateTime());

            // The first comma-separated role becomes the default role: "doctor,nurse" gives
            // "doctor", and a role without commas is kept whole.
            String[] split_role = dataJson.getTime().split(",");

            // split drops trailing empty strings. An empty role still yields one empty element,
            // while a role made only of commas, such as ",", yields no elements and takes the else
            // branch.
            if (split_role.length > 0){

                dataJson.setExtra(split_role[0]);
                ConfigPrefs.putString2("user_defaultRole", split_role[0]);
            } else {
                dataJson.setExtra("");
                ConfigPrefs.putString2("user_defaultRole", "");
            }

            // sum is optional and defaults to 0.
            try {
                dataJson.setTotalAmount(dateJsonObject.getLong("sum"));
            } catch (Exception err) {
                dataJson.setTotalAmount(0);
            }
            view.bindDocInfo(dataJson);

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    // ====== 点数余额 ======
    public void parsePointBalance(Response<ResponseBody> response) {
        // Unlike parseUserInfo, this checks the body's own code field: anything other than 200
        // toasts the server's msg and changes nothing. Read and JSON errors are only printed, with
        // no toast.
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            Log.e("jsonObjectBody", jsonObject.toString());
            UserBrief userBrief = new UserBrief();
            if (jsonObject.getInt("code") != 200) {
                ToastUtils.showShort(jsonObject.getString("msg"));
            } else {
                // The balance fields overwrite the same prefs keys that parseUserInfo writes,
                // EData as text and data as a long.
                userBrief.setId(jsonObject.getLong("data"));
                userBrief.setName(jsonObject.getString("EData"));
                userBrief.setAvatar(jsonObject.getString("expirePoint"));

                ConfigPrefs.putString2("user_e_point", userBrief.getName());
                ConfigPrefs.putLong2("user_point", userBrief.getId());
                view.onSubjectUpdate(userBrief);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loadUserInfo() {
        if (!requestHelper.isNetworkAvailable()) return;
        if (userLoading) return;
        userLoading = true;
        view.showLoading(true);
        userCall = ApiClient.getInsurance();
        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                userLoading = false;
                view.showLoading(false);
                Response<ResponseBody> response2 = requestHelper.handleResponse(response);
                if (response2 != null) {
                    parseUserInfo(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                userLoading = false;
                view.showLoading(false);
                requestHelper.showTimeoutError();
            }
        });
    }


    @Override
    public void loadPointBalance() {
        if (!requestHelper.isNetworkAvailable()) return;
        if (pointLoading) return;
        // The balance request shows no loading indicator; only pointLoading tracks it.
        pointLoading = true;
        pointCall = ApiClient.havePoint();
        pointCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                pointLoading = false;
                Response<ResponseBody> response2 = requestHelper.handleResponse(response);
                if (response2 != null) {
                    parsePointBalance(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) return;
                pointLoading = false;
                requestHelper.showTimeoutError();
            }
        });
    }


    /**
     * Kept so cancelRequests can abort a pending token-clearing request.
     */
    private Call<ResponseBody> clearTokenCall = null;
    @Override
    public void clearDeviceToken() {
        // Unlike the other loaders, this one shows a toast when offline and has no in-flight flag,
        // so each call replaces clearTokenCall.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            view.showToast("当前网络不可用！请检查您的网络！");
            return;
        }
        view.showLoading(true);

        clearTokenCall = ApiClient.clearDeviceToken();

        clearTokenCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) return;
                view.showLoading(false);
                // This response bypasses ApiResponseHelper; only a successful HTTP status with a
                // body is read.
                if (response.isSuccessful() && response.body() != null) {
                    // 响应只做 JSON 解析，结果未使用
                    try {
                        String responseBody = response.body().string();
                        new JSONObject(responseBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are not reported to the user; only the indicator is hidden.
                if (view == null) return;
                view.showLoading(false);
            }
        });
    }


    @Override
    public void cancelRequests() {
        if (userCall != null && !userCall.isCanceled()) {
            userCall.cancel();
        }
        userCall = null;
        if (pointCall != null && !pointCall.isCanceled()) {
            pointCall.cancel();
        }
        pointCall = null;
        if (extraCall != null && !extraCall.isCanceled()) {
            extraCall.cancel();
        }
        extraCall = null;
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
        pendingCall = null;

        if (clearTokenCall != null && !clearTokenCall.isCanceled()) {
            clearTokenCall.cancel();
        }
        clearTokenCall = null;

        view = null;
    }

}
