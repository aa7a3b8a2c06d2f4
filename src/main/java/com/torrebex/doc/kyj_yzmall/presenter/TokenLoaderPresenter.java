/*
 * Fetches a shop access token from the backend and hands it to the bound view, and fires a
 * separate sync request when the token is cleared. loadToken enqueues the login call, parses the
 * JSON body and, for code 200, builds a YouzanToken from the data object's access_token,
 * cookie_key and cookie_value fields before calling onTokenReady. Both methods do nothing when the
 * network check fails, and network or parse failures produce no callback to the view.
 */
package com.torrebex.doc.kyj_yzmall.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_yzmall.view.YouzanTokenView;
import com.youzan.androidsdk.YouzanToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class TokenLoaderPresenter extends ViewDelegate<YouzanTokenView> implements TokenLoader {

    /**
     * Holds whichever request was enqueued last; each loadToken or clearToken call replaces it.
     */
    private Call<ResponseBody> call = null;
    private YouzanTokenView view;

    /**
     * The view is stored both locally, for the response callback, and in the ViewDelegate through
     * setView.
     */
    public TokenLoaderPresenter(YouzanTokenView view) {
        this.view = view;
        this.setView(view);
    }

    @Override
    public void loadToken() {
        if (ApiResponseHelper.isNetworkAvailable()) {
            call = ApiClient.youzanLogin();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a non-null result from handleResponse lets parsing go ahead; otherwise
                    // the callback ends without notifying the view.
                    if (ApiResponseHelper.handleResponse(response) != null) {
                        try {
                            // An OkHttp body can be read only once; a missing key or malformed
                            // JSON throws into the catch below, so the view is not notified.
                            String errDate = response.body().string();
                            JSONObject jsonObject = new JSONObject(errDate);
                            if (jsonObject.getInt("code") == 200) {
                                String accessToke = jsonObject.getJSONObject("data").getString("access_token");
                                String cookieKey = jsonObject.getJSONObject("data").getString("cookie_key");
                                String cookieValu = jsonObject.getJSONObject("data").getString("cookie_value");
                                if (view != null)
                                {
                                    YouzanToken token = new YouzanToken();
                                    token.setAccessToken(accessToke);
                                    token.setCookieKey(cookieKey);
                                    token.setCookieValue(cookieValu);
 
                                    view.onTokenReady(token);
                                }
                                return;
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

    @Override
    public void clearToken() {
        if (ApiResponseHelper.isNetworkAvailable()) {
            call = ApiClient.syncPoint();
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
}
