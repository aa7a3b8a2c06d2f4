/*
 * Sends the home screen's network requests through ApiClient and delivers the results to a
 * HomeFragment. loadHomeData parses the home JSON into a HomeData and hands it to showHomeData;
 * submitReservation posts an appointment and reloads the home page on success; loadGiftImage
 * passes back an image url; markBannerRead reports a banner view without reading the reply. Each
 * request first checks network availability and stores its Call in one shared field, which release
 * cancels before clearing the view. The remaining methods forward display calls unchanged to the
 * fragment.
 */
package com.torrebex.doc.kyj_home.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_home.model.HomeData;
import com.torrebex.doc.kyj_home.view.HomeFragment;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own reference to the fragment in addition to the one given to setView; release clears
 * only this field.
 */
public class HomePresenter extends ViewDelegate<HomeFragment> implements HomeContract {

    // 主页面
    private HomeFragment view = null;
    /**
     * Holds only the most recent request; each new request overwrites it, so release can cancel
     * only that last Call.
     */
    private Call<ResponseBody> call = null;

    public HomePresenter(HomeFragment view) {
        this.view = view;
        setView(view);
    }

    /**
     * 发送请求，不处理返回结果
     * @param bannerId 广告id
     */
    @Override
    public void markBannerRead(long bannerId) {
        // With no network the request is skipped silently; both the reply and any failure are
        // ignored.
        if(ApiResponseHelper.isNetworkAvailable()) {
            call = ApiClient.readBanner(bannerId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 提交表单，成功后重新加载主页
     * @param types 预约的项目
     * @param note  备注
     */
    @Override
    public void submitReservation(String types, String note) {
        // When the network is down nothing happens, and no loading indicator is shown.
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            call = ApiClient.makeAppointment(types, note);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A null from handleResponse skips parsing, but loading is still hidden below.
                    // A body with code 200 reloads the whole home page, any other code shows the
                    // server's message, and a parse error shows a fixed toast.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String strBody = response.body().string();
                            JSONObject jsonObject = new JSONObject(strBody);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("message");
                            if (code == 200) {
                                if (view != null) {
                                    view.loadHomeData(); // 重新加载
                                }
                            } else if (view != null) {
                                view.showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.showToast("数据解析失败");
                            }
                        }
                    }
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    /**
     * 加载图片地址
     * @param doctorId 医生id
     */
    @Override
    public void loadGiftImage(long doctorId) {
        // Only a code 200 body whose data holds image reaches setImage; other codes, parse errors
        // and failures produce nothing visible.
        if (ApiResponseHelper.isNetworkAvailable()) {
            call = ApiClient.sendLpCouponEvent(doctorId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String strBody = response.body().string();
                            JSONObject jsonObject = new JSONObject(strBody);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String url = object.getString("image");
                                view.setImage(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 显示消息
     * @param message 消息
     */
    @Override
    public void showMessage(String message) {
        // This method and the display methods below pass their calls unchanged to the fragment
        // held in view.
        view.showMessage(message);
    }

    /**
     * 显示Loading
     */
    @Override
    public void showLoading() {
        view.showLoading();
    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    /**
     * 显示Error
     */
    @Override
    public void showError() {
        view.showError();
    }

    /**
     * 显示空数据
     */
    @Override
    public void showEmpty() {
        view.showEmpty();
    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideProgress() {
        // Hiding progress maps to setProgressVisible(false), not to hideLoading.
        view.setProgressVisible(false);
    }

    /**
     * 刷新页面
     */
    @Override
    public void refreshView() {
        view.refreshView();
    }

    /**
     * 获取主页信息
     */
    @Override
    public void loadHomeData() {
        // Skipped entirely without network; otherwise loading is shown here and hidden again in
        // onResponse or onFailure.
        if (ApiResponseHelper.isNetworkAvailable()) {
            showLoading(true);
            call = ApiClient.getHome();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The lists, summary and link are created up front so the parsing below fills
                    // existing objects; the notice is set only if background parses.
                    HomeData data = new HomeData();
                    data.setEntries(new ArrayList<HomeData.Entry>());
                    data.setDetails(new ArrayList<HomeData.Detail>());
                    data.setSummary(new HomeData.Summary());
                    data.setLink(new HomeData.Link());

                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            String strBody = response.body().string();
                            JSONObject jsonObject = new JSONObject(strBody);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                // Salesman name and phone are optional: a missing salesman or
                                // base_user gives an empty name or url instead of failing the
                                // page. province_code is read only after phone succeeds, so a
                                // missing phone also skips the id.
                                try {
                                    data.getLink().setName(jsonObject1.getJSONObject("salesman").getJSONObject("base_user").getString("cname"));
                                    ConfigPrefs.putString2("user_salesman_name", data.getLink().getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    data.getLink().setName("");
                                }

                                try {
                                    data.getLink().setUrl(jsonObject1.getJSONObject("salesman").getJSONObject("base_user").getString("phone"));
                                    data.getLink().setId(jsonObject1.getJSONObject("salesman").getJSONObject("base_user").getLong("province_code"));
                                    ConfigPrefs.putString2("user_salesman_phone", data.getLink().getUrl());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    data.getLink().setUrl("");
                                }

                                // From here, hbactive, recent_message, banner, unpay_count and
                                // exp_question are required: a missing key throws a JSONException
                                // to the outer catch, which shows the parse-failure toast and
                                // never calls showHomeData.
                                JSONObject object = jsonObject1.getJSONObject("hbactive");
                                data.getSummary().setType(object.getInt("exceed"));
                                data.getSummary().setName(object.getString("gain_point"));
                                data.getSummary().setId(object.getInt("give_out"));
                                data.getSummary().setCount(object.getInt("used_count"));

                                JSONArray jsonArray2 = jsonObject1.getJSONArray("recent_message");
                                if (jsonArray2 != null && jsonArray2.length() > 0) {
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject object2 = jsonArray2.getJSONObject(i);
                                        HomeData.Detail detail = new HomeData.Detail();
                                        detail.setImage(object2.getString("content"));
                                        detail.setNote(object2.getString("create_at"));
                                        detail.setUrl(object2.getString("data"));
                                        detail.setId(object2.getInt("id"));
                                        detail.setCount(object2.getInt("if_read"));
                                        detail.setType(object2.getInt("msg_type"));
                                        detail.setSort(object2.getInt("status"));
                                        detail.setPrice(object2.getString("title"));
                                        detail.setTitle(object2.getString("user_from"));
                                        detail.setSubtitle(object2.getString("user_to"));

                                        data.getDetails().add(detail);
                                    }
                                }

                                JSONArray array = jsonObject1.getJSONArray("banner");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.getJSONObject(i);
                                        HomeData.Entry entry = new HomeData.Entry();
                                        entry.setUrl(object1.getString("content"));
                                        entry.setTag(object1.getString("create_at"));
                                        entry.setId(object1.getInt("id"));
                                        entry.setIcon(object1.getString("imageurl"));
                                        entry.setDesc(object1.getString("linkurl"));
                                        // A title or description equal to the text "null" is
                                        // stored as an empty string.
                                        entry.setName(object1.getString("title").equals("null") ? "" : object1.getString("title"));
                                        entry.setType(object1.getInt("type"));
                                        entry.setTitle(object1.getString("description").equals("null") ? "" : object1.getString("description"));
                                        entry.setSort(object1.getInt("read_num"));

                                        // An entry is disabled only when both linkurl, kept as
                                        // desc, and content, kept as url, read "null"; for
                                        // example, linkurl "null" with real content stays enabled.
                                        if (entry.getDesc().equals("null") && entry.getUrl().equals("null")) {
                                            entry.setEnabled(false);
                                        } else {
                                            entry.setEnabled(true);
                                        }
                                        data.getEntries().add(entry);
                                    }
                                }

                                data.setTotal(jsonObject1.getInt("unpay_count"));
                                data.setPage(jsonObject1.getInt("exp_question"));

                                // appoint_msg is optional: loading is set true, with its message,
                                // only when its own code is 200; a missing object or any other
                                // code sets it false.
                                try {
                                    JSONObject appointObject = jsonObject1.getJSONObject("appoint_msg");
                                    int code1 = appointObject.getInt("code");
                                    if (code1 == 200) {
                                        data.setLoading(true);
                                        data.setMessage(appointObject.getString("message"));
                                    } else {
                                        data.setLoading(false);
                                    }
                                } catch (JSONException ex) {
                                    data.setLoading(false);
                                    ex.printStackTrace();
                                }

                                // background is optional; if any field is missing the notice is
                                // dropped and parsing continues.
                                try {

                                    JSONObject backgroundObject = jsonObject1.getJSONObject("background");
                                    HomeData.Notice notice = new HomeData.Notice();
                                    notice.setId(backgroundObject.getLong("id"));
                                    notice.setTitle(backgroundObject.getString("img4"));
                                    notice.setTime(backgroundObject.getLong("background"));
                                    notice.setContent(backgroundObject.getString("message"));
                                    data.setNotice(notice);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                                // The salesman prefs are written again after display, so if the
                                // name or phone failed above, the stored value becomes the empty
                                // fallback.
                                if (view != null) {
                                    view.showHomeData(data);
                                    ConfigPrefs.putString2("user_salesman_phone", data.getLink().getUrl());
                                    ConfigPrefs.putString2("user_salesman_name", data.getLink().getName());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (view != null) {
                                view.showToast("数据解析失败");
                            }
                        }
                    }
                    // Runs for every response, whatever handleResponse returned, so the indicator
                    // is always hidden; a non-200 code updates nothing else.
                    showLoading(false);
                }

                // Network failures and cancelled calls end here: loading is hidden and the shared
                // timeout error is shown.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showLoading(false);
                    ApiResponseHelper.showTimeoutError();
                }
            });
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Cancels only the last stored Call; earlier calls still in flight run to completion, and
        // their callbacks find view null where they check it.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
        view = null;
    }
}
