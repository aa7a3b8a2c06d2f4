/*
 * Shows one page, taken from the "youzan_url" extra, in a Youzan browser whose header follows the
 * page. The back arrow and the back key step back through the browser history and close the screen
 * only when there is no history left. A close button shows only while there is history and ends
 * the screen at once. onCreate finds the views, reads the intent, binds the clicks and loads the
 * page, and only then binds a YouzanBrowserPresenter. The presenter reaches the browser through
 * getBrowser and calls back through showTitle, reloadPage and onStateChanged.
 */
package com.torrebex.doc.kyj_yzmall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_yzmall.presenter.YouzanBrowserPresenter;
import com.torrebex.doc.kyj_yzmall.view.YouzanBrowserView;
import com.youzan.androidsdkx5.YouzanBrowser;

public class YouZanWebViewActivity extends BaseActivity implements View.OnClickListener, YouzanBrowserView {

    private TextView titleView;
    private TextView closeView;
    private ImageView backView;
    private YouzanBrowser browser;
    private String url;
    private String activityTag = "";

    private YouzanBrowserPresenter youzanBridge;

    private void bindListeners() {
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        closeView = (TextView) findViewById(R.id.tv_close);
        backView = (ImageView) findViewById(R.id.iv_top_back);
        browser = (YouzanBrowser) findViewById(R.id.wb);
    }

    /**
     * This must run after initViews because it writes to titleView.
     */
    private void readIntent() {
        url = getIntent().getStringExtra("youzan_url");
        String title = getIntent().getStringExtra("title");
        try {
            activityTag = getIntent().getStringExtra("activity_tag");
        } catch (Exception e) {
        }
        if(title != null) {
            titleView.setText(title);
        }
    }


    @Override
    public void showTitle(String title) {
        // Page titles from the presenter replace the title that came with the intent.
        titleView.setText(title);
    }

    @Override
    public YouzanBrowser getBrowser() {
        return browser;
    }


    @Override
    public void reloadPage() {
        // The page always reloads from the URL the intent gave; it is null if the "youzan_url"
        // extra was missing.
        browser.loadUrl(url);
    }

    @Override
    public void onStateChanged() {
        // The close button is worth showing only when going back would not simply close the
        // screen. INVISIBLE, unlike GONE, keeps the button's space in the header.
        if(browser.canGoBack()){
            closeView.setVisibility(View.VISIBLE);
        }else {
            closeView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        // Going back through the page history comes before leaving the screen.
        if (browser.canGoBack()) {
            browser.goBack();
        }else{
            finish();
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_back:
                // The back arrow uses the same history-first logic as the back key.
                onBackPressed();
                break;
            case R.id.tv_close:
                // The close button leaves the screen even when there is page history.
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_zan_webview);
        initViews();
        readIntent();
        bindListeners();
        // The page loads at once; a stored shop login makes bindBrowser load it again, logged in.
        reloadPage();
        youzanBridge = new YouzanBrowserPresenter(this);
        youzanBridge.bindBrowser();
    }

    @Override
    protected void onDestroy() {
        if (browser != null) {
            browser.destroy();
        }
        super.onDestroy();
    }
}
