/*
 * Hosts the Youzan shop home page in a main-screen tab and sends each link the user follows to
 * another activity. BrowserFragment supplies the browser from the layout and view id returned
 * here. onViewCreated takes the browser, subscribes to SDK events, restores a stored login,
 * installs a link handler and loads the home page. loadData creates a TokenLoaderPresenter,
 * registers on EventBus and clears the token. After a successful auth event the presenter loads a
 * new token, which comes back through onTokenReady and is synced into the SDK and the browser.
 * EventBus ValueHolder messages can make the browser go back.
 */
package com.torrebex.doc.kyj_yzmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BrowserFragment;
import com.torrebex.doc.constants.AppConstants;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.torrebex.doc.kyj_yzmall.presenter.TokenLoader;
import com.torrebex.doc.kyj_yzmall.presenter.TokenLoaderPresenter;
import com.torrebex.doc.kyj_yzmall.view.YouzanTokenView;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.ValueHolder;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YouzanFragment extends BrowserFragment implements YouzanTokenView {


    private YouzanBrowser browser;

    /**
     * The presenter is created in loadData; the auth event callback uses it to fetch a token.
     */
    private TokenLoader presenter;

    private void initBrowser(View view) {
        browser = getBrowser();
    }

    private void setupBrowser() {
        browser.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean isSuccess) {
                // A successful login starts the token fetch; its result arrives in onTokenReady.
                if (isSuccess) {
                    presenter.loadToken();
                }
            }
        });
        browser.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
            }
        });
        browser.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel model) {
                // The share text is the description followed directly by the link. It goes to the
                // system share chooser as plain text, and the new-task flag lets it start from a
                // non-activity context.
                String shareMsg = model.getDesc() + model.getLink();//分享内容

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        browser.subscribe(new AbsPaymentFinishedEvent() {
            @Override
            public void call(Context context, TradePayFinishedModel model) {
                if (model.getTid().equals("1")) {
                }

            }
        });

        // A login is restored only when an access token is stored; the cookie key and value
        // default to empty strings.
        if (!ConfigPrefs.getString("youzan_access_token", "").equals("")) {
            YouzanToken token = new YouzanToken();
            token.setAccessToken(ConfigPrefs.getString("youzan_access_token", ""));
            token.setCookieKey(ConfigPrefs.getString("youzan_cookie_key", ""));
            token.setCookieValue(ConfigPrefs.getString("youzan_cookie_value", ""));
            // The token is synced into the SDK through the application context and also into this
            // browser, so the page opens logged in.
            YouzanSDK.sync(BaseApplication.getAppContext(), token);
            browser.sync(token);
        }
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://admin.medapp.example/client/b/Boos/banner/")) {
                    String payUrl = "https" + url.substring("http".length()).replace("banner", "banner_info") + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                    Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                    intent.putExtra("pay_url", payUrl);
                    intent.putExtra("title", "");
                    startActivity(intent);
                } else {
                    // Every other link opens in YouZanWebViewActivity with an empty title, and
                    // that screen then takes the page's own title.
                    Intent intent = new Intent(getContext(), YouZanWebViewActivity.class);
                    intent.putExtra("youzan_url", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                // Every URL is consumed, so this tab's browser never leaves the home page on its
                // own.
                return true;
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_youzan, null);
    }

    /**
     * The same double sync as the stored-token path in setupBrowser, this time with a freshly
     * loaded token.
     */
    @Override
    public void onTokenReady(YouzanToken token) {
        YouzanSDK.sync(BaseApplication.getAppContext(), token);
        browser.sync(token);
    }

    @Override
    protected int getBrowserViewId() {
        return R.id.view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youzan;
    }

    @Override
    public void loadData() {
        // The presenter must exist before an auth event can fire, because the auth callback calls
        // it.
        presenter = new TokenLoaderPresenter(this);
        EventBus.getDefault().register(this);
        // Each loadData clears the current token, and a new one comes only after the next
        // successful auth event.
        presenter.clearToken();
    }


    /**
     * Returns false until initBrowser has set the browser.
     */
    public boolean canGoBack() {
        return browser != null ? browser.canGoBack() : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 4096, any result other than RESULT_OK calls syncNot and an OK result
        // needs nothing more. The data from every other request code goes to receiveFile.
        if (4096 == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                browser.syncNot();
            }
        } else {
            browser.receiveFile(requestCode, data); //处理 <input type=”file”>上传图片
        }
    }

    /**
     * Runs on the main thread, which the browser calls need. The rb_item4 id is ignored and only
     * YOUZAN_GO_BACK acts, stepping the browser back one page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenReflashData(ValueHolder valueHolder) {
        Integer value = valueHolder.getValue();

        if (value == R.id.rb_item4) {
        } else {
            if (value == AppConstants.YOUZAN_GO_BACK) {
                browser.goBack();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The browser must be taken and set up before loading, so that the link handler, the
        // events and any restored token apply to the first page.
        initBrowser(view);
        setupBrowser();
        browser.loadUrl("https://h5.youzan.com/wscshop/showcase/homepage?alias=YOUR_SHOP_ALIAS");
    }
}
