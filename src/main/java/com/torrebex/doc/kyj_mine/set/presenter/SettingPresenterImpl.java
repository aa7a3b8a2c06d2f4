/*
 * Presenter that fetches version data and clears the device token over Retrofit, reporting results
 * to an UpdateInfoView. Each request is skipped when the network is down or when the same request
 * is still pending. The isChecking and isLoggingOut flags are reset in both the success and
 * failure callbacks. A version response is parsed from its data object into the arguments of
 * showUpdateInfo, and any parse error drops the response without updating the view.
 */
package com.torrebex.doc.kyj_mine.set.presenter;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.set.view.UpdateInfoView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.NetworkUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingPresenterImpl extends ViewDelegate<UpdateInfoView>
        implements SettingPresenter
{
    private UpdateInfoView view;
    private Call<ResponseBody> checkCall = null;
    private Call<ResponseBody> logoutCall = null;
    /**
     * Guards against overlapping requests; each flag is set before enqueue and cleared in every
     * callback.
     */
    private boolean isChecking = false;
    private boolean isLoggingOut = false;

    public SettingPresenterImpl(UpdateInfoView view) {
        this.view = view;
    }

    @Override
    public void checkUpdate() {
        // Without network the check is skipped silently, with no loading indicator or message.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
            return;
        }
        if (isChecking) {
            return;
        }
        isChecking = true;
        view.showLoading(true);
        checkCall = ApiClient.checkVersion("");
        checkCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isChecking = false;
                if (view != null) {
                    view.showLoading(false);
                    // A non-successful HTTP status or an empty body only hides the loading
                    // indicator.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String body = response.body().string();
                            JSONObject obj = new JSONObject(body);
                            // The version field is the numeric build compared against the
                            // installed code; version_code, read below, is passed on as the
                            // display name.
                            String versionInt = obj.getJSONObject("data").getString("version");
                            String downloadUrl = obj.getJSONObject("data").getString("url");
                            boolean forceUpdate = obj.getJSONObject("data").getBoolean("is_force");
                            String updateNotes = obj.getJSONObject("data").getString("msg");

                            // Default size used when the response has no package field; the inner
                            // catch keeps that missing field from aborting the whole parse.
                            String size = "11.6MB";

                            try {
                                size = obj.getJSONObject("data").getString("package");
                            } catch (Exception e) {

                            }

                            String t = obj.getJSONObject("data").getString("timestamp");
                            // The timestamp is saved to preferences and also passed on as the
                            // release time.
                            ConfigPrefs.putString2("torrebex.history.time", t);

                            // The notes come with escaped line breaks; join the parts with real ones
                            String updateNoteArray[] = updateNotes.split("\\\\n");
                            String updateNotesReal = "";
                            // Example: msg text made of a, backslash, n, b splits into [a, b] and
                            // is rebuilt as a, a real newline, then b; the last part gets no
                            // trailing newline.
                            for (int i = 0; i < updateNoteArray.length; i++) {
                                if (i < updateNoteArray.length - 1) {
                                    updateNotesReal += (updateNoteArray[i] + "\n");
                                } else {
                                    updateNotesReal += updateNoteArray[i];
                                }
                            }

                            String versionName = obj.getJSONObject("data").getString("version_code");
                            // A non-numeric version throws NumberFormatException, which the outer
                            // catch swallows, so the view is not updated.
                            int versionCode = Integer.parseInt(versionInt);

                            if(view != null) {
                                view.showUpdateInfo(forceUpdate, updateNotesReal, versionCode, versionName, downloadUrl,t,size);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isChecking = false;
                if (view != null) {
                    view.showLoading(false);
                }
            }
        });
    }

    @Override
    public void logout() {
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
           // Unlike checkUpdate, logout tells the user when the network is unavailable.
           view.showToast("当前网络不可用！请检查您的网络！");
            return;
        }
        if (isLoggingOut) {
            return;
        }
        isLoggingOut = true;
        logoutCall = ApiClient.clearDeviceToken();
        logoutCall.enqueue(new Callback<ResponseBody>() {
            // Both callbacks only clear the flag; the response body is not read.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isLoggingOut = false;

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isLoggingOut = false;
            }
        });

    }


}
