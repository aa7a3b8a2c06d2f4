/*
 * Wires an embedded shop browser to the app: it refreshes the shop login when the page reports
 * authentication, forwards page state and title changes to the view, and reports an order to the
 * backend when a payment result URL is loaded. bindBrowser needs the view's browser to exist
 * already, and it also applies any token saved in preferences and reloads the page. The URL hook
 * records the most recent order id in orderId. detachView nulls the view, which the state and
 * title callbacks check before use.
 */
package com.torrebex.doc.kyj_yzmall.presenter;

import android.content.Context;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_yzmall.view.YouzanBrowserView;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.Logger;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class YouzanBrowserPresenter {

    private YouzanBrowserView view;
    private boolean paid = false;
    /**
     * Id taken from the most recent payment result URL; starts empty.
     */
    private String orderId = "";

    public YouzanBrowserPresenter(YouzanBrowserView view) {
        this.view = view;
    }

    public void bindBrowser() {
        // Runs when the browser reports an authentication outcome; on success it fetches a fresh
        // token from the backend instead of reusing the saved one.
        this.view.getBrowser().subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean success) {
                if (success) {
                    if (ApiResponseHelper.isNetworkAvailable()) {
                        Call<ResponseBody> call;
                        call = ApiClient.youzanLogin();
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (ApiResponseHelper.handleResponse(response) != null) {
                                    try {
                                        String errDate = response.body().string();
                                        JSONObject jsonObject = new JSONObject(errDate);
                                        // Only code 200 applies the token; any other code, or a
                                        // parse error, leaves the browser unchanged.
                                        if (jsonObject.getInt("code") == 200) {
                                            String accessToke = jsonObject.getJSONObject("data").getString("access_token");
                                            String cookieKey = jsonObject.getJSONObject("data").getString("cookie_key");
                                            String cookieValu = jsonObject.getJSONObject("data").getString("cookie_value");

                                            YouzanToken token = new YouzanToken();
                                            token.setAccessToken(accessToke);
                                            token.setCookieKey(cookieKey);
                                            token.setCookieValue(cookieValu);

                                            // The token is synced to both the SDK and this browser
                                            // before the reload, so the reloaded page runs with
                                            // the new login.
                                            YouzanSDK.sync(BaseApplication.getAppContext(), token);
                                            view.getBrowser().sync(token);
                                            view.reloadPage();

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
            }
        });

        // Page state changes are forwarded only while a view is still attached.
        this.view.getBrowser().subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                if (view != null)
                    view.onStateChanged();
            }
        });

        this.view.getBrowser().setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The qualified this is needed because the callback's own view parameter shadows
                // the presenter's field.
                if (YouzanBrowserPresenter.this.view != null)
                    YouzanBrowserPresenter.this.view.showTitle(title);
            }
        });

        // A link rule the screen set before binding (MyOrderActivity's shop-home URL) still applies.
        final WebViewClient screenClient = this.view.getBrowser().getWebViewClient();
        this.view.getBrowser().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Example: for a URL ending in payresult?request_no=1024, orderId becomes 1024 and
                // that value is reported.
                if (url.contains("payresult?request_no=")) {
                    paid = true;
                    // the order id is the value after the last '=' of the payment result URL
                    orderId = url.substring(url.lastIndexOf("=") + 1);
                    // Reporting is asynchronous and does not hold up the loading decision below.
                    reportOrder(orderId);
                    Logger.print("---------orderid=" + orderId);
                }
                // The URL is passed to the screen's handling, so the payment page still loads.
                return screenClient != null ? screenClient.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
            }
        });

        this.view.getBrowser().subscribe(new AbsPaymentFinishedEvent() {
            @Override
            public void call(Context context, TradePayFinishedModel tradePayFinishedModel) {
                if (tradePayFinishedModel.getTid().equals("1"))
                {
                }
            }
        });

        // When the saved access token is empty nothing is synced and the page is not reloaded
        // here; otherwise all three saved values are applied at once.
        if (!ConfigPrefs.getString("youzan_access_token", "").equals("")) {
            YouzanToken token = new YouzanToken();
            token.setAccessToken(ConfigPrefs.getString("youzan_access_token", ""));
            token.setCookieKey(ConfigPrefs.getString("youzan_cookie_key", ""));
            token.setCookieValue(ConfigPrefs.getString("youzan_cookie_value", ""));

            YouzanSDK.sync(BaseApplication.getAppContext(), token);
            view.getBrowser().sync(token);
            view.reloadPage();
        }
    }

    /**
     * Sends the order number to the backend change-log endpoint when the network is available; the
     * response is not examined.
     */
    public void reportOrder(String num)
    {
        if (ApiResponseHelper.isNetworkAvailable()) {
            ApiClient.getYouzanChangeLog(num).enqueue(new Callback<ResponseBody>() {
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
     * After this the state and title callbacks skip their view updates.
     */
    public void detachView() {
        this.view = null;
    }

}
