/*
 * Shows two lists of inspection-fee orders, pending and paid, switched by a radio group, and opens
 * a web payment screen or an order-detail screen when a row is tapped. onCreate wires views, then
 * data, then listeners, and each onResume clears both pages and calls loadData. loadData asks the
 * presenter for the pending page; when showStatus then reports type 1, it requests the paid page.
 * showList swaps in each returned PricePage, while showStatus decides which list or empty layout
 * ends up visible for currentTab. The fields currentTab, needReload and isRefreshing are shared by
 * these callbacks to tell a full reload from a load-more request.
 */
package com.torrebex.doc.kyj_home.children.checkprice_pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_home.children.checkprice_pay.adapter.NeedPayAdapter;
import com.torrebex.doc.kyj_home.children.checkprice_pay.adapter.PayedAdapter;
import com.torrebex.doc.kyj_home.children.checkprice_pay.model.PricePage;
import com.torrebex.doc.kyj_home.children.checkprice_pay.presenter.PriceListPresenter;
import com.torrebex.doc.kyj_home.children.checkprice_pay.presenter.PriceListPresenterImpl;
import com.torrebex.doc.kyj_home.children.checkprice_pay.view.PriceView;
import com.torrebex.doc.kyj_mall.convert.WebViewPayActivity;
import com.torrebex.doc.kyj_mine.count.activity.MineCountOrderListActivity;
import com.torrebex.doc.widgetview.RefreshListView;

import java.util.ArrayList;

/**
 * 描述：检验费支付页面
 */

public class CheckPricePayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, NeedPayAdapter.OnGoPayClickListener, PriceView, RefreshListView.OnRefreshListener, RefreshListView.OnScrollTopViewStateListener {

    // View
    private TextView titleText; // 标题文本
    private RefreshListView needPayList; // 待缴费 List View
    private RefreshListView payedList; // 已缴费 List View
    private TextView emptyText; // 空布局
    private ImageView backButton,scrollTopButton; // 返回键;回到顶端按钮
    private RelativeLayout emptyNeedPayLayout,emptyPayedLayout; // 待缴费空布局;已缴费空布局
    private RadioGroup radioGroup; // 单选组
    private RadioButton needPayRadio,payedRadio; // 需缴费 | 已缴费
    private ImageView emptyNeedPayImage; // 空布局图片

    // 数据
    private int currentTab = 1; // 当前页:1—待缴费页;2—已缴费页
    /**
     * Comes from the "type" extra, defaulting to 1. It selects the start tab.
     */
    private int payType; // 支付类型:1—待缴费页;2—已缴费页
    /**
     * Set by onLoadMore so that the next showList or showStatus call completes that list's
     * load-more footer and clears the flag again.
     */
    private boolean isRefreshing = false; // 是否刷新中？
    /**
     * True from onResume until showStatus has shown a non-empty page for currentTab; while it is
     * true, showStatus treats type 1 as the cue to fetch the paid page and type 2 as the end of
     * the full reload.
     */
    private boolean needReload = true; // 是否需要重新显示数据？
    /**
     * Replaced by loadData and by showList, and handed to presenter.loadPage on load-more, so it
     * always holds the latest pending page rather than a copy.
     */
    private PricePage needPayData; // 待缴费数据
    private PricePage payedData; // 已缴费数据
    private NeedPayAdapter needPayAdapter; // 待缴费数据适配器
    private PayedAdapter payedAdapter; // 已缴费数据适配器
    private PriceListPresenter presenter; // Presenter

    /**
     * Binds every widget from the content view; it must run after setContentView and before
     * initData, which dereferences these fields.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backButton = (ImageView) findViewById(R.id.iv_top_back);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        needPayRadio = (RadioButton) findViewById(R.id.rb1);
        payedRadio = (RadioButton) findViewById(R.id.rb2);
        needPayList = (RefreshListView) findViewById(R.id.rlv_need_pay);
        payedList = (RefreshListView) findViewById(R.id.rlv_payed);
        emptyNeedPayLayout = (RelativeLayout) findViewById(R.id.rl_empty_pay);
        emptyPayedLayout = (RelativeLayout) findViewById(R.id.rl_empty_pay2);
        emptyNeedPayImage = (ImageView) findViewById(R.id.iv_empty_pay);
        emptyText = (TextView) findViewById(R.id.tv_empty_text);
        scrollTopButton = (ImageView) findViewById(R.id.iv_scroll_top);
    }

    /**
     * Creates the adapters and empty PricePage holders so that later record-size checks never meet
     * a null list, and hides both lists until the first data arrives.
     */
    private void initData() {
        try {
            // A missing extra falls back to 1, so any value other than 1, such as 2 or 0, opens on
            // the paid tab.
            payType = getIntent().getIntExtra("type", 1);
        } catch (Exception e) {
            payType = 1;
        }

        this.titleText.setText("检验费支付");

        needPayAdapter = new NeedPayAdapter();
        payedAdapter = new PayedAdapter();

        // Load-more paging and pull-to-refresh start disabled; showList turns paging on once a
        // returned page reports further pages.
        needPayList.setHasMoreDate(false);
        needPayList.setNeedPullRefresh(false);
        needPayList.setAdapter(needPayAdapter);

        payedList.setHasMoreDate(false);
        payedList.setNeedPullRefresh(false);
        payedList.setAdapter(payedAdapter);

        needPayData = new PricePage();
        needPayData.setRecords(new ArrayList<PricePage.PriceOrder>());
        needPayData.setCurrentPage(0);

        payedData = new PricePage();
        payedData.setRecords(new ArrayList<PricePage.PriceOrder>());
        payedData.setCurrentPage(0);

        presenter = new PriceListPresenterImpl(this);

        // Start state: pending empty layout shown, paid empty layout hidden and both lists
        // invisible, so nothing appears before the first load completes.
        emptyNeedPayLayout.setVisibility(View.VISIBLE);
        emptyPayedLayout.setVisibility(View.GONE);

        needPayList.setVisibility(View.INVISIBLE);
        payedList.setVisibility(View.INVISIBLE);

        // Listeners are attached only after initData, so this check does not call onCheckedChanged
        // and currentTab is set here.
        if(payType != 1){
            radioGroup.check(R.id.rb2);
            currentTab = 2;
        }
    }

    /**
     * Both lists share this activity as refresh, scroll-top and item-click listener; onItemClick
     * tells them apart by the list id, and onLoadMore by currentTab.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        needPayList.setonScrollTopViewStateListener(this);
        payedList.setonScrollTopViewStateListener(this);
        needPayList.setonRefreshListener(this);
        needPayList.setOnItemClickListener(this);
        payedList.setOnItemClickListener(this);
        payedList.setonRefreshListener(this);
        scrollTopButton.setOnClickListener(this);
        needPayAdapter.setOnGoPayClickListener(this);
    }

    /**
     * 显示指定页数的数据
     */
    private void loadData() {
        // Both holders restart at page 0 with empty records, so the presenter is given fresh pages
        // on every full reload.
        showLoading(true);
        needPayData = new PricePage();
        needPayData.setRecords(new ArrayList<PricePage.PriceOrder>());
        needPayData.setCurrentPage(0);
        payedData = new PricePage();
        payedData.setRecords(new ArrayList<PricePage.PriceOrder>());
        payedData.setCurrentPage(0);
        // The pending page is loaded first as type 1, which starts the paid load in showStatus.
        presenter.loadPage(needPayData, 1);
    }

    /**
     * 加载返回结果
     *
     * @param type 接收标志
     */
    @Override
    public void showStatus(int type) {
        // Example on the pending tab: showStatus(1) requests the paid page; showStatus(2) then
        // hides loading and, if needPayData has 3 records, shows the pending list and clears
        // needReload, while with 0 records it only shows the pending empty layout and needReload
        // stays true.
        if (type == 1 && needReload) {
            presenter.loadPage(payedData, 2);
        } else if (type == 2 && needReload) {
            showLoading(false);
            if (currentTab == 1) {
                if (needPayData.getRecords().size() > 0) {
                    emptyNeedPayLayout.setVisibility(View.GONE);
                    emptyPayedLayout.setVisibility(View.GONE);
                    needPayList.setVisibility(View.VISIBLE);
                    payedList.setVisibility(View.INVISIBLE);

                    needPayAdapter.setData(needPayData);
                    needPayAdapter.notifyDataSetChanged();

                    // Once cleared, later type 1 or type 2 reports fall through to the branches
                    // below, which only stop loading and finish a pending load-more.
                    needReload = false;
                } else {
                    emptyNeedPayLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (payedData.getRecords().size() > 0) {
                    emptyNeedPayLayout.setVisibility(View.GONE);
                    emptyPayedLayout.setVisibility(View.GONE);
                    needPayList.setVisibility(View.INVISIBLE);
                    payedList.setVisibility(View.VISIBLE);

                    payedAdapter.setData(payedData);
                    payedAdapter.notifyDataSetChanged();

                    needReload = false;
                } else {
                    emptyPayedLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 1) {
            showLoading(false);
            if (isRefreshing) {
                needPayList.onRefreshComplete();
                isRefreshing = false;
            }
        } else if (type == 2) {
            showLoading(false);
            if (isRefreshing) {
                payedList.onRefreshComplete();
                isRefreshing = false;
            }
        }
    }


    /**
     * 加载支付页面
     *
     * @param type       接收标志
     * @param position 选项
     * @param url        后台传回的链接
     * @param payId        支付id
     */
    @Override
    public void openPayPage(int type, int position, String url, long payId) {
        // Opens the web payment screen with the given url and payId; type and position are not
        // used here.
        Intent intent = new Intent(this, WebViewPayActivity.class);
        intent.putExtra("pay_url", url);
        intent.putExtra("title", "诊所支付");
        intent.putExtra("activity_tag", "doc");
        intent.putExtra("pay_id", payId);
        startActivity(intent);
    }

    @Override
    public void showList(PricePage page, int type) {
        // A load-more in progress is closed on the list that matches type before the new page is
        // applied.
        if (isRefreshing) {
            if (type == 1) {
                needPayList.onRefreshComplete();
                isRefreshing = false;
            } else {
                payedList.onRefreshComplete();
                isRefreshing = false;
            }
        }
        if (type == 1) {
            // The field is replaced by the returned page, so the adapter shows exactly that page's
            // records.
            needPayData = page;
            // More pages are offered only while currentPage is below lastPage; for example, page 2
            // of 5 enables load-more, while page 5 of 5 disables it.
            if (needPayData.getCurrentPage() < needPayData.getLastPage()) {
                needPayList.setHasMoreDate(true);
            } else {
                needPayList.setHasMoreDate(false);
            }

            needPayAdapter.setData(needPayData);
            needPayAdapter.notifyDataSetChanged();
            // An empty result shows this tab's empty layout; a non-empty one hides both empty
            // layouts but leaves list visibility to onCheckedChanged and showStatus.
            if (needPayData.getRecords().size() <= 0) {
                emptyNeedPayLayout.setVisibility(View.VISIBLE);
            } else {
                emptyNeedPayLayout.setVisibility(View.GONE);
                emptyPayedLayout.setVisibility(View.GONE);
            }
        } else {
            payedData = page;
            if (payedData.getCurrentPage() < payedData.getLastPage()) {
                payedList.setHasMoreDate(true);
            } else {
                payedList.setHasMoreDate(false);
            }

            payedAdapter.setData(payedData);
            payedAdapter.notifyDataSetChanged();
            if (payedData.getRecords().size() <= 0) {
                emptyPayedLayout.setVisibility(View.VISIBLE);
            } else {
                emptyPayedLayout.setVisibility(View.GONE);
                emptyNeedPayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the scroll-top button and jumps the list of the visible tab back to its first row.
     */
    @Override
    public void onRetry() {
        scrollTopButton.setVisibility(View.INVISIBLE);
        if (currentTab == 1) {
            needPayList.setSelection(0);
        } else {
            payedList.setSelection(0);
        }
    }

    /**
     * The list calls this and onScrollToTop as it scrolls, so the scroll-top button is visible
     * only while the list is away from the top.
     */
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

    }

    /**
     * Requests the next page for whichever tab is visible by passing its current PricePage;
     * isRefreshing tells the next showList or showStatus call to complete the footer.
     */
    @Override
    public void onLoadMore() {
        if (currentTab == 1) {
            showLoading(true);
            isRefreshing = true;
            presenter.loadPage(needPayData, 1);
        } else {
            showLoading(true);
            isRefreshing = true;
            presenter.loadPage(payedData, 2);
        }
    }

    /**
     * Switches tabs from cached data only, with no network request: the chosen tab shows its list
     * when it has records and otherwise its empty layout, while the other tab's list and empty
     * layout are hidden. Any id other than rb1 selects the paid tab.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.rb1) {
            needPayList.setVisibility(View.VISIBLE);
            payedList.setVisibility(View.INVISIBLE);

            currentTab = 1;
            if (needPayData.getRecords().size() > 0) {
                emptyNeedPayLayout.setVisibility(View.GONE);
                emptyPayedLayout.setVisibility(View.GONE);
                needPayList.setVisibility(View.VISIBLE);
                payedList.setVisibility(View.INVISIBLE);
            } else {
                emptyNeedPayLayout.setVisibility(View.VISIBLE);
                emptyPayedLayout.setVisibility(View.GONE);
                needPayList.setVisibility(View.INVISIBLE);
                payedList.setVisibility(View.INVISIBLE);
            }

        } else {

            needPayList.setVisibility(View.INVISIBLE);
            payedList.setVisibility(View.VISIBLE);

            currentTab = 2;
            if (payedData.getRecords().size() > 0) {
                emptyNeedPayLayout.setVisibility(View.GONE);
                emptyPayedLayout.setVisibility(View.GONE);
                needPayList.setVisibility(View.INVISIBLE);
                payedList.setVisibility(View.VISIBLE);
            } else {
                emptyNeedPayLayout.setVisibility(View.GONE);
                emptyPayedLayout.setVisibility(View.VISIBLE);
                needPayList.setVisibility(View.INVISIBLE);
                payedList.setVisibility(View.INVISIBLE);
            }

        }
        scrollTopButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back and scroll-top buttons are registered for clicks; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;

            case R.id.iv_scroll_top:
                presenter.scrollToTop();
                break;
        }
    }

    /**
     * The order matters: initData reads the views found by initViews, and initListeners needs the
     * adapters created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_price_pay_layout);

        initViews();
        initData();
        initListeners();
    }

    /**
     * presenter.cancel is called before the reference is released when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
        presenter = null;
    }

    /**
     * A pending row opens the payment screen only when its record has exactly one unpaid entry,
     * using that entry's pid and payId; records with none or several entries do nothing. A paid
     * row opens the order list filtered by the record's sample date and doctor ids.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.rlv_need_pay) {
            if(needPayData.getRecords().get(position-1).getUnpay().size()==1){
                Intent intent = new Intent(this, WebViewPayActivity.class);
                intent.putExtra("pay_url", needPayData.getRecords().get(position-1).getUnpay().get(0).getPid());
                intent.putExtra("title", "诊所支付");
                intent.putExtra("activity_tag", "doc");
                intent.putExtra("pay_id", needPayData.getRecords().get(position-1).getUnpay().get(0).getPayId());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, MineCountOrderListActivity.class);
            intent.putExtra("date", payedData.getRecords().get(position-1).getDateSample());
            intent.putExtra("select_doc_id", payedData.getRecords().get(position-1).getDoctorsIds());
            intent.putExtra("title", "订单详情");
            startActivity(intent);
        }
    }

    /**
     * Runs on first show and on every return, for example back from the payment screen, so both
     * tabs reload; needReload is set before loadData so that showStatus chains the paid request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        needReload = true;
        needPayData.getRecords().clear();
        needPayData.setCurrentPage(0);

        payedData.getRecords().clear();
        payedData.setCurrentPage(0);
        loadData();
    }
}
