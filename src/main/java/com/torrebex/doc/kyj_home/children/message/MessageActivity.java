/*
 * Shows a pull-to-refresh list of messages. onCreate binds the widgets, builds an empty page-0
 * MessagePage, wires the listeners and asks the presenter to load it. Results come back through
 * showMessages, which binds the returned page into MessageAdapter. Pull-to-refresh replaces
 * pageData with a fresh empty page and clears the list before reloading. Load-more reuses the
 * current pageData and sets refreshing, so the next showMessages or hideLoading closes the footer.
 * A scroll-to-top button appears once the list leaves the top.
 */
package com.torrebex.doc.kyj_home.children.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_home.children.message.adapter.MessageAdapter;
import com.torrebex.doc.kyj_home.children.message.model.MessagePage;
import com.torrebex.doc.kyj_home.children.message.presenter.MessagePresenter;
import com.torrebex.doc.kyj_home.children.message.presenter.MessagePresenterImpl;
import com.torrebex.doc.kyj_home.children.message.view.MessageView;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.ArrayList;

/**
 * @description 消息
 */

public class MessageActivity extends BaseActivity implements
        View.OnClickListener,
        MessageAdapter.ItemListener,
        MessageView,
        RefreshListView.OnRefreshListener,
        RefreshListView.OnScrollTopViewStateListener{

    private TextView titleView;
    private ImageView backButton;

    private RefreshListView listView;
    private MessageAdapter adapter;

    private MessagePage pageData;
    private MessagePresenter presenter;

    /**
     * Set only by onLoadMore; showMessages or hideLoading, whichever runs first, clears it and
     * ends the list's loading state.
     */
    private boolean refreshing = false;

    private ImageView scrollTopButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_layout);

        //绑定ID
        bindViews();
        //初始化页面数据
        initViews();
        //绑定监听事件
        bindListeners();

        //加载数据
        loadData();
    }

    private void bindViews(){
        titleView = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);

        listView = (RefreshListView) findViewById(R.id.rlv_list);
        scrollTopButton = (ImageView) findViewById(R.id.iv_scroll_top);
    }
    private void initViews(){

        titleView.setText("消息列表");

        adapter = new MessageAdapter();
        listView.setNeedPullRefresh(true);
        listView.setHasMoreDate(false);
        listView.setAdapter(adapter);

        // Starts at page 0 with an empty, non-null list; MessageAdapter.getCount calls
        // items.size(), so items must not stay null.
        pageData = new MessagePage();
        pageData.setCurrentPage(0);
        pageData.setItems(new ArrayList<MessagePage.MessageItem>());

        presenter = new MessagePresenterImpl(this);

    }
    private void bindListeners(){
        backButton.setOnClickListener(this);
        scrollTopButton.setOnClickListener(this);

        listView.setonScrollTopViewStateListener(this);
        listView.setonRefreshListener(this);
    }

    private void loadData(){
        presenter.loadMessages(pageData);
    }



    @Override
    public void showMessages(MessagePage messagePage) {

        listView.onRefreshComplete();
        if (refreshing){
            refreshing = false;
            listView.onRefreshComplete();
        }

        // An empty result leaves the adapter bound to whatever page it had. Example: currentPage 2
        // with totalPages 3 enables load-more, while 3 of 3 disables it.
        if (messagePage.getItems().size() > 0){
            if (messagePage.getCurrentPage() < messagePage.getTotalPages()){
                listView.setHasMoreDate(true);
            } else {
                listView.setHasMoreDate(false);
            }

            // Binds the page object passed in here; pageData is not reassigned in this method.
            adapter.bind(this,messagePage,this);
            adapter.notifyDataSetInvalidated();
        }

        listView.setNeedPullRefresh(true);
    }

    /**
     * Returns the list to its first row and hides the scroll-to-top button, the same state
     * onScrollToTop sets.
     */
    @Override
    public void onRetry() {
        scrollTopButton.setVisibility(View.INVISIBLE);
        listView.setSelection(0);
    }

    @Override
    public void onScrollAwayFromTop() {
        scrollTopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToTop() {
        scrollTopButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        pageData = new MessagePage();
        pageData.setCurrentPage(0);
        pageData.setItems(new ArrayList<MessagePage.MessageItem>());
        // Binding the empty page first makes getCount return 0, so old rows vanish before the new
        // load answers.
        adapter.bind(this,pageData,this);
        adapter.notifyDataSetInvalidated();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The same pageData is passed again; the page fetched is whatever that object currently
        // holds.
        refreshing = true;
        presenter.loadMessages(pageData);
    }

    @Override
    public void hideLoading() {
        if (refreshing){
            refreshing = false;
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_top_back://返回
                finish();
                break;
            case R.id.iv_scroll_top:
                presenter.onRetry();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy and then nulled, so any later call through presenter in
        // this activity would throw NullPointerException.
        presenter.detach();
        presenter = null;
    }
}
