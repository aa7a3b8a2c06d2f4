/*
 * Fetches the clinic profile and its members over the network and hands the parsed result to the
 * view. loadClinic runs one request at a time and shows a loading state until a reply or failure
 * arrives. A successful reply is parsed into a ClinicInfo: each clinic field falls back to a
 * placeholder on its own, while a bad member entry abandons the whole parse with a toast. release
 * cancels the call and clears the view, which both callbacks check before doing anything.
 */
package com.torrebex.doc.kyj_mine.clinic.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.clinic.model.ClinicInfo;
import com.torrebex.doc.kyj_mine.clinic.model.ClinicMember;
import com.torrebex.doc.kyj_mine.clinic.view.ClinicDataView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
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

public class ClinicPresenterImpl extends ViewDelegate<ClinicDataView> implements ClinicPresenter {
    /**
     * Cleared by release; both callbacks test it so a reply arriving after the screen closed
     * changes nothing.
     */
    private ClinicDataView view;
    private Call<ResponseBody> request = null;
    /**
     * Set when a request starts and cleared only in a callback that still finds the view attached;
     * while set, further loadClinic calls return at once.
     */
    private boolean loading = false;
    private ApiResponseHelper httpHelper = new ApiResponseHelper();

    public ClinicPresenterImpl(ClinicDataView view) {
        this.view = view;
    }

    public void parseResponse(Response<ResponseBody> response) {
        try {
            // Expects data.clinic as an object and data.doctor as an array; if either is missing a
            // JSONException ends the parse with the error toast.
            JSONObject object = new JSONObject(response.body().string());
            JSONObject data = object.getJSONObject("data");
            JSONObject clinic = data.getJSONObject("clinic");
            JSONArray doctors = data.getJSONArray("doctor");
            ClinicInfo clinicInfo = new ClinicInfo();
            try{
                // getString returns the text "null" for a JSON null, so that and a missing key,
                // which throws, both become "无"; each field has its own try so one bad field
                // doesn't lose the others.
                clinicInfo.setName(clinic.getString("name").equals("null") ? "无": clinic.getString("name"));
            } catch (Exception e) {
                clinicInfo.setName("无");
            }
            try {
                clinicInfo.setAddress(clinic.getString("address").equals("null") ? "无" : clinic.getString("address"));
            } catch (Exception e) {
                clinicInfo.setAddress("无");
            }
            try {
                clinicInfo.setContactName(clinic.getString("contact_name").equals("null") ? "无" : clinic.getString("contact_name"));
            } catch (Exception e) {
                clinicInfo.setContactName("无");
            }
            try {
                clinicInfo.setContactPhone(clinic.getString("contact_phone").equals("null") ? "无": clinic.getString("contact_phone"));
            } catch (Exception e) {
                clinicInfo.setContactPhone("无");
            }
            try {
                clinicInfo.setRegisterTime(clinic.getString("create_at").equals("null") ? "无" : clinic.getString("create_at"));
            } catch (Exception e) {
                clinicInfo.setRegisterTime("无");
            }
            try {
                clinicInfo.setType(clinic.getInt("type"));
            } catch (Exception e) {
                // -1 marks an unreadable type, which the activity shows with an empty label.
                clinicInfo.setType(-1);
            }
            try {
                clinicInfo.setLicence(clinic.getString("cert_code").equals("null") ? "无" : clinic.getString("cert_code"));
            } catch (Exception e) {
                clinicInfo.setLicence("无");
            }
            List<ClinicMember> members = new ArrayList<>();
            // Member fields have no fallbacks: a missing id, name, phone or role throws
            // JSONException, and the view is never given any data.
            for (int i = 0; i < doctors.length(); i++) {
                JSONObject item = doctors.getJSONObject(i);
                ClinicMember member = new ClinicMember();
                member.setMemberId(item.getLong("id"));
                member.setName(item.getString("name"));
                member.setPhone(item.getString("phone"));
                member.setRole(item.getString("role"));
                members.add(member);
            }
            clinicInfo.setMembers(members);
            // Retrofit on Android runs enqueue callbacks on the main thread, so the view can be
            // updated directly from here.
            view.showClinicData(clinicInfo);
        } catch (IOException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        } catch (JSONException e) {
            ToastUtils.showShort("解析失败");
            e.printStackTrace();
        }
    }

    @Override
    public void loadClinic() {
        // Nothing is sent when offline or while a request is already running, so repeated calls
        // don't stack requests.
        if (!ApiResponseHelper.isNetworkAvailable() || loading) {
            return;
        }
        loading = true;
        view.showLoading(true);
        // Kept so release can cancel it.
        request = ApiClient.getMemberAndManager();
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view != null) {
                    loading = false;
                    view.showLoading(false);
                    // A non-null result from handleResponse means the helper accepted the reply;
                    // only then is the body parsed.
                    if (httpHelper.handleResponse(response) != null) {
                        parseResponse(response);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view != null) {
                    loading = false;
                    view.showLoading(false);
                    // Every transport failure, not only a timeout, shows the same timeout message.
                    ApiResponseHelper.showTimeoutError();
                }
            }
        });
    }

    @Override
    public void release() {
        // A cancelled call reports through onFailure, which by then finds the view cleared and
        // does nothing.
        if (request != null && !request.isCanceled())
            request.cancel();
        request = null;
        view = null;
    }
}
