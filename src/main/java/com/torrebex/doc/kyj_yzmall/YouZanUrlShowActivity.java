/*
 * Shows one page, taken from the "youzan_url" extra, in a Youzan browser, with a header titled
 * from the "title" extra and a back arrow that closes the screen. onCreate finds the views, reads
 * the intent, binds the arrow and starts the load. It then binds a YouzanBrowserPresenter, which
 * reaches the browser through getBrowser and can reload through reloadPage. showTitle and
 * onStateChanged are empty, so the header keeps the intent's title whatever the page does.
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

public class YouZanUrlShowActivity extends BaseActivity implements View.OnClickListener,YouzanBrowserView {

    private TextView titleView;
    private ImageView backView;
    private YouzanBrowser browser;

    private String url;
    private String activityTag = "";

    private YouzanBrowserPresenter youzanBridge;

    private void bindListeners() {
        backView.setOnClickListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backView = (ImageView)findViewById(R.id.iv_top_back);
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
        // Without a "title" extra, the header keeps the text from the layout.
        if(title != null) {
            titleView.setText(title);
        }
    }


    @Override
    public void showTitle(String title) {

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
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is bound here, so every click closes the screen.
        switch (v.getId()){
            case R.id.iv_top_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_zan_url_show);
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
        // This assumes onCreate got as far as creating the presenter.
        youzanBridge.detachView();
        super.onDestroy();
    }
}
