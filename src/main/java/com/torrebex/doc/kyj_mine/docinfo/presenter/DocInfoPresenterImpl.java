/*
 * Loads, edits and uploads a doctor profile over Retrofit and reports results to a DocInfoCallback
 * view. Each public action checks network availability and a shared busy flag, shows loading,
 * enqueues one call, and on reply hides loading and hands the body to a parser: loadDoctorInfo to
 * parseDoctorInfo, updateHead to handleLogin, uploadImages to parseHeadImage. Both profile parsers
 * read the same JSON data keys into VoucherInfo setters, and handleLogin also stores them in
 * ConfigPrefs. detach cancels all three calls and nulls the view, which every callback checks
 * before touching it.
 */
package com.torrebex.doc.kyj_mine.docinfo.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.docinfo.callback.DocInfoCallback;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DocInfoPresenterImpl extends ViewDelegate<DocInfoCallback> implements DocInfoPresenter {

    /**
     * Callbacks test this field for null; detach clears it so replies arriving later are ignored.
     */
    private DocInfoCallback view;
    /**
     * One handle per request kind, so detach can cancel whichever are still pending.
     */
    private Call<ResponseBody> doctorCall = null;
    private Call<ResponseBody> uploadCall = null;
    private Call<ResponseBody> imagesCall = null;

    private ApiResponseHelper netHelper = new ApiResponseHelper();

    /**
     * Shared by all three requests: while true, any new request returns without enqueuing, so only
     * one runs at a time. It is cleared in the callbacks.
     */
    private boolean busy = false;

    /**
     * Keeps the view both here, where callbacks check it, and in the ViewDelegate base through
     * setView.
     */
    public DocInfoPresenterImpl(DocInfoCallback view) {
        this.view = view;
        setView(view);
    }


    @Override
    public void updateHead(VoucherInfo info) {
        // Returns without enqueuing anything when offline or while another request is pending.
        if (netHelper.isNetworkAvailable() && !busy) {
            busy = true;
            view.showLoading(true);

            // Removes a fixed server address prefix from the head image path held in remark, so
            // the request carries only the part after it; remark must be non-null here or replace
            // throws.
            info.setRemark(info.getRemark().replace("http://admin.sample-clinic.example/files", ""));
            uploadCall = ApiClient.updateDoctor(info);

            uploadCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        // Cleared before parsing so the next request is allowed regardless of how
                        // parsing ends.
                        busy = false;
                        view.showLoading(false);

                        // Parsing runs only when ApiResponseHelper.handleResponse returns
                        // non-null; handleLogin then shows the server message and saves the
                        // returned profile.
                        if (netHelper.handleResponse(response) != null) {
                            handleLogin(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Retrofit also calls onFailure for a cancelled call; after detach the view is
                    // null, so nothing is shown.
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * Turns the profile JSON into a VoucherInfo and passes it to showDetail. It reads
     * body().string(), which consumes the body, then expects an object under data; a missing key
     * or wrong type throws JSONException, caught below with a short toast and no view update.
     */
    public void parseDoctorInfo(Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            JSONObject jsonObject = new JSONObject(responseBody.string());
            JSONObject data = jsonObject.getJSONObject("data");
            VoucherInfo info = new VoucherInfo();

            // Server keys go to setters with unrelated names, e.g. id to createTime and name to
            // code; handleLogin uses the same mapping and reads values back through the matching
            // getters, so both places must change together.
            info.setCreateTime(data.getLong("id"));
            info.setExpireTime(data.getLong("cic_clinics_id"));
            info.setCode(data.getString("name"));
            // A JSON null reads back from getString as the text "null", so nullable fields are
            // tested for that text and given defaults: sex -1, work_year_start 0, the three work
            // texts empty, device a fixed placeholder, fans_id 0.
            info.setType(data.getString("sex").equals("null") ? -1 : data.getInt("sex"));
            info.setName(data.getString("birthday"));
            info.setRemark(data.getString("head"));
            info.setState(data.getString("work_year_start").equals("null") ? 0 : data.getInt("work_year_start"));
            info.setImageUrl(data.getString("work_subjects").equals("null") ? "" : data.getString("work_subjects"));
            info.setLinkUrl(data.getString("work_diseases").equals("null") ? "" : data.getString("work_diseases"));
            info.setShareUrl(data.getString("work_info").equals("null") ? "" : data.getString("work_info"));
            info.setCover(data.getString("position"));
            info.setAuthor(data.getString("wx_code"));
            info.setCategory(data.getString("device").equals("null") ? "设备无" : data.getString("device"));
            info.setTag(data.getString("phone"));
            info.setBrand(data.getString("pcode"));
            info.setRegion(data.getString("tel"));
            info.setPhone(data.getString("mail"));
            info.setAddress(data.getString("code_old"));
            info.setNote(data.getString("code"));
            info.setTime(data.getString("role"));
            // Keys read with getInt or getLong and no null check, such as is_doctor, point and
            // status, throw on a null value and abandon the whole parse.
            info.setLevel(data.getInt("is_doctor"));
            info.setUpdateTime(data.getLong("point"));
            info.setDeadline(data.getString("fans_id").equals("null") ? 0 : data.getLong("fans_id"));
            info.setDescription(data.getString("create_at"));
            info.setValidDate(data.getString("update_at"));
            info.setUseRule(data.getString("argee_at"));
            info.setCount(data.getInt("status"));
            info.setTitle(data.getString("address"));
            info.setSubtitle(data.getString("cic_name"));

            view.showDetail(info);

        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void uploadImages(String[] files) {
        // Same guard and busy handling as updateHead; the file paths go straight to
        // ApiClient.uploadAttachments.
        if (netHelper.isNetworkAvailable() && !busy) {
            busy = true;
            view.showLoading(true);

            imagesCall = ApiClient.uploadAttachments(files);

            imagesCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        if (netHelper.handleResponse(response) != null) {
                            // On a usable reply the returned data string is handled by
                            // parseHeadImage.
                            parseHeadImage(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    /**
     * Handles the reply to updateHead. It shows the server message as success when code is 200 and
     * as failure otherwise, then, whatever the code, parses data with the same key mapping as
     * parseDoctorInfo and saves it to ConfigPrefs, marking the user logged in. If data is absent
     * or malformed, the message has already been shown before the error toast.
     */
    public void handleLogin(Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            JSONObject jsonObject = new JSONObject(responseBody.string());
            int code = jsonObject.getInt("code");
            String errorMessage = jsonObject.getString("message");
            if (code == 200) {
                view.showMessage(true, errorMessage);
            } else {
                view.showMessage(false, errorMessage);
            }
            VoucherInfo info = new VoucherInfo();
            JSONObject data = jsonObject.getJSONObject("data");
            info.setCreateTime(data.getLong("id"));
            info.setExpireTime(data.getLong("cic_clinics_id"));
            info.setCode(data.getString("name"));
            info.setType(data.getString("sex").equals("null") ? -1 : data.getInt("sex"));
            info.setName(data.getString("birthday"));
            info.setRemark(data.getString("head"));
            info.setState(data.getString("work_year_start").equals("null") ? 0 : data.getInt("work_year_start"));
            info.setImageUrl(data.getString("work_subjects").equals("null") ? "" : data.getString("work_subjects"));
            info.setLinkUrl(data.getString("work_diseases").equals("null") ? "" : data.getString("work_diseases"));
            info.setShareUrl(data.getString("work_info").equals("null") ? "" : data.getString("work_info"));
            info.setCover(data.getString("position"));
            info.setAuthor(data.getString("wx_code"));
            info.setCategory(data.getString("device").equals("null") ? "设备无" : data.getString("device"));
            info.setTag(data.getString("phone"));
            info.setBrand(data.getString("pcode"));
            info.setRegion(data.getString("tel"));
            info.setPhone(data.getString("mail"));
            info.setAddress(data.getString("code_old"));
            info.setNote(data.getString("code"));
            info.setTime(data.getString("role"));
            info.setLevel(data.getInt("is_doctor"));
            info.setUpdateTime(data.getLong("point"));
            info.setDeadline(data.getString("fans_id").equals("null") ? 0 : data.getLong("fans_id"));
            info.setDescription(data.getString("create_at"));
            info.setValidDate(data.getString("update_at"));
            info.setUseRule(data.getString("argee_at"));
            info.setCount(data.getInt("status"));

            // Values come back through getters matching the setters above, e.g. getCreateTime
            // returns the id and is stored as user_doc_id.
            ConfigPrefs.putLong2("user_doc_id", info.getCreateTime());
            ConfigPrefs.putLong2("user_cic_clinics_id", info.getExpireTime());
            ConfigPrefs.putString2("user_doc_name", info.getCode());
            ConfigPrefs.putInt2("user_sex", info.getType());
            ConfigPrefs.putString2("user_birthday", info.getName());
            ConfigPrefs.putString2("user_head", info.getRemark());
            ConfigPrefs.putInt2("user_work_year_start", info.getState());
            ConfigPrefs.putString2("user_work_subjects", info.getImageUrl());
            ConfigPrefs.putString2("user_work_diseases", info.getLinkUrl());
            ConfigPrefs.putString2("user_work_info", info.getShareUrl());
            ConfigPrefs.putString2("user_position", info.getCover());
            ConfigPrefs.putString2("user_wx_code", info.getAuthor());
            ConfigPrefs.putString2("user_device", info.getCategory());
            ConfigPrefs.putString2("user_phone", info.getTag());
            ConfigPrefs.putString2("user_pcode", info.getBrand());
            ConfigPrefs.putString2("user_tel", info.getRegion());
            ConfigPrefs.putString2("user_role", info.getTime());
            ConfigPrefs.putInt2("user_is_doctor", info.getLevel());
            ConfigPrefs.putLong2("user_point", info.getUpdateTime());
            ConfigPrefs.putLong2("user_fans_id", info.getDeadline());
            ConfigPrefs.putString2("user_create_at", info.getDescription());
            ConfigPrefs.putString2("user_update_at", info.getValidDate());
            ConfigPrefs.putString2("user_argee_at", info.getUseRule());
            ConfigPrefs.putInt2("user_status", info.getCount());

            // Written only after every profile key; an exception earlier in the block leaves the
            // login state unchanged.
            ConfigPrefs.putBoolean2("user_login_state", true);
            // Writes sys_team_id only when getStatus holds non-empty text, leaving any stored
            // value untouched otherwise.
            if (info.getStatus() != null && !info.getStatus().isEmpty()) {
                ConfigPrefs.putString2("sys_team_id", info.getStatus());
            }


        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();

        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Handles the upload reply: with code 200 the data string goes to view.showError; any other
     * code shows a toast through the inherited showToast. A JSON error shows a parse toast, while
     * an IOException only prints its trace.
     */
    public void parseHeadImage(Response<ResponseBody> response) {
        try {
            ResponseBody responseBody = response.body();
            JSONObject jsonObject = new JSONObject(responseBody.string());
            if (jsonObject.getInt("code") == 200) {
                String url = jsonObject.getString("data");
                view.showError(url);
            } else {
                showToast("找不到图片路径");
            }

        } catch (JSONException e) {
            showToast("数据解析失败");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadDoctorInfo() {
        // Same guard as updateHead; the reply is parsed by parseDoctorInfo into the view's detail
        // display.
        if (netHelper.isNetworkAvailable() && !busy) {
            busy = true;
            view.showLoading(true);

            doctorCall = ApiClient.getInsurance();

            doctorCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        if (netHelper.handleResponse(response) != null) {
                            parseDoctorInfo(response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (view != null) {
                        busy = false;
                        view.showLoading(false);

                        netHelper.showTimeoutError();
                    }
                }
            });
        }
    }

    @Override
    public void detach() {
        if (doctorCall != null && !doctorCall.isCanceled()) {
            doctorCall.cancel();
        }
        doctorCall = null;

        if (uploadCall != null && !uploadCall.isCanceled()) {
            uploadCall.cancel();
        }
        uploadCall = null;

        if (imagesCall != null && !imagesCall.isCanceled()) {
            imagesCall.cancel();
        }
        imagesCall = null;

        view = null;


    }


}
