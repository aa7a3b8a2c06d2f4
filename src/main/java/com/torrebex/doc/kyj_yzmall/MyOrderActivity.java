/*
 * Shows the shop's order lists in an embedded Youzan browser, with a menu of five radio tabs.
 * onCreate lays out the views and attaches the menu listener. It then builds a MallTab navigator
 * and checks the tab chosen by the "key" int extra. Checking a tab sets the navigator's index and
 * reloads the browser with the navigator's getTitle() value as the URL. A YouzanBrowserPresenter
 * is bound with this activity as its view; it reaches the browser through getBrowser and can call
 * reloadPage, which takes the same reload path. A link to the shop home page sends the user back
 * to the main activity.
 */
package com.torrebex.doc.kyj_yzmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.MallTab;
import com.torrebex.doc.kyj_yzmall.presenter.YouzanBrowserPresenter;
import com.torrebex.doc.kyj_yzmall.view.YouzanBrowserView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdkx5.YouzanBrowser;

public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, YouzanBrowserView {

    private TextView titleView;
    private ImageView backView;

    private RelativeLayout menuLayout;

    private RadioGroup menuGroup;
    private RadioButton tab1;
    private RadioButton tab2;
    private RadioButton tab3;
    private RadioButton tab4;
    private RadioButton tab0;

    private YouzanBrowser browser;
    /**
     * The navigator keeps the selected tab index, and its getTitle() supplies the URL that is
     * loaded.
     */
    private MallTab mallNavigator;
    private YouzanBrowserPresenter youzanBridge;

    /**
     * This must run after initViews, because menuGroup has to exist by then.
     */
    private void bindListeners() {
        menuGroup.setOnCheckedChangeListener(this);
    }


    private void initViews() {
        browser = (YouzanBrowser) findViewById(R.id.wb);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backView = (ImageView) findViewById(R.id.iv_top_back);
        titleView.setText("我的订单");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        menuGroup = (RadioGroup) findViewById(R.id.rg_menu);
        tab0 = (RadioButton) findViewById(R.id.rb_tab0);
        tab1 = (RadioButton) findViewById(R.id.rb_tab1);
        tab2 = (RadioButton) findViewById(R.id.rb_tab2);
        tab3 = (RadioButton) findViewById(R.id.rb_tab3);
        tab4 = (RadioButton) findViewById(R.id.rb_tab4);

        browser.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The shop home page leads back to the app's main screen
                if (url.equals("https://h5.youzan.com/v2/home?kdt_id=YOUR_KDT_ID&spm=ol~YOUR_KDT_ID")) {
                    Intent mainIntent = new Intent(MyOrderActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                    // Returning true consumes the navigation, so the browser does not load the
                    // home page; this activity closes in its place.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    private void close() {
        finish();
    }

    /**
     * stopLoading cancels any load still in progress before the page for the current tab index is
     * requested.
     */
    private void reloadPage2() {
        browser.stopLoading();
        browser.loadUrl(mallNavigator.getTitle());
    }

    /**
     * Indexes 0 to 4 map to rb_tab0 to rb_tab4; any other index, or a call before initViews has
     * set menuGroup, does nothing. Checking a button fires onCheckedChanged, which updates the
     * navigator and reloads.
     */
    public void selectTab(int index) {
        if (menuGroup != null) {
            if (index == 0) {
                menuGroup.check(R.id.rb_tab0);
            } else if (index == 1) {
                menuGroup.check(R.id.rb_tab1);
            } else if (index == 2) {
                menuGroup.check(R.id.rb_tab2);
            } else if (index == 3) {
                menuGroup.check(R.id.rb_tab3);
            } else if (index == 4) {
                menuGroup.check(R.id.rb_tab4);
            }
        }
    }

    /**
     * The header keeps the fixed text set in initViews, so page titles are ignored here.
     */
    @Override
    public void showTitle(String title) {
    }

    @Override
    public YouzanBrowser getBrowser() {
        return browser;
    }


    @Override
    public void reloadPage() {
        reloadPage2();
    }

    /**
     * Browser state changes need no reaction in this screen.
     */
    @Override
    public void onStateChanged() {
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_tab0:
                mallNavigator.setIndex(0);
                break;
            case R.id.rb_tab1:
                mallNavigator.setIndex(1);
                break;
            case R.id.rb_tab2:
                mallNavigator.setIndex(2);
                break;
            case R.id.rb_tab3:
                mallNavigator.setIndex(3);
                break;
            case R.id.rb_tab4:
                mallNavigator.setIndex(4);
                break;
            // An unknown id leaves the index as it was, but the reload below still runs.
            default:
                break;
        }
        // Every tab change, including the one set when the screen opens, reloads the browser.
        reloadPage2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
        // The listener is attached before the navigator exists. This holds only because nothing is
        // checked until selectTab runs, after mallNavigator is set.
        bindListeners();
        mallNavigator = new MallTab.MallTabFactory().create();
        // The launching intent must carry an extras bundle; if the bundle has no "key", the index
        // reads as 0.
        int index = getIntent().getExtras().getInt("key");
        // The value returned by setIndex, not the raw extra, picks which radio button to check.
        // That check triggers the first page load through onCheckedChanged.
        selectTab(mallNavigator.setIndex(index));
        // The presenter is created after initViews so that getBrowser already returns the browser
        // when bindBrowser runs.
        youzanBridge = new YouzanBrowserPresenter(this);
        youzanBridge.bindBrowser();
    }

    @Override
    protected void onDestroy() {
        // The browser is destroyed before the presenter lets go of this view.
        if (browser != null) {
            browser.destroy();
        }
        if (youzanBridge != null) {
            youzanBridge.detachView();
        }
        super.onDestroy();
    }

}
