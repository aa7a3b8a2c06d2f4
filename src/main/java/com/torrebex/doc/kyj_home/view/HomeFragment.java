/*
 * Drives the home tab: HomePresenter fills the dashboard through showHomeData, while
 * ExplainPresenterImpl pages the two interpretation lists through showPage and onLoadFinished.
 * loadHomeData is the one reload path, reached from loadData, pull-to-refresh, the update_data
 * broadcast and a ValueHolder event naming rb_item1. Each reload resets both tabs' pages and
 * requests only the shown one. explainStatus picks which page object, adapter and empty text are
 * live, and answers for a page that is no longer current are dropped. homeData keeps the last
 * dashboard so banner and reservation-message clicks can look up what was drawn.
 */
package com.torrebex.doc.kyj_home.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torrebex.doc.app_main.router.AppRouter;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_home.children.checkprice_pay.CheckPricePayActivity;
import com.torrebex.doc.kyj_home.children.interpretation.SelectReportActivity;
import com.torrebex.doc.kyj_home.children.interpretation.adapter.InterpretedAdapter;
import com.torrebex.doc.kyj_home.children.interpretation.adapter.InterpretingAdapter;
import com.torrebex.doc.kyj_home.children.interpretation.model.ExplainPage;
import com.torrebex.doc.kyj_home.children.interpretation.presenter.ExplainPresenterImpl;
import com.torrebex.doc.kyj_home.children.interpretation.view.InterpretationView;
import com.torrebex.doc.kyj_home.children.message.MessageActivity;
import com.torrebex.doc.kyj_home.children.reservation.ReservationListActivity;
import com.torrebex.doc.kyj_home.model.HomeData;
import com.torrebex.doc.kyj_home.presenter.HomePresenter;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.ValueHolder;
import com.torrebex.doc.widgetview.DialogFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 (tab rb_item1): the dashboard HomePresenter loads (banners, salesman, red-packet activity,
 * latest message, unpaid fees, interpretation badge, reservation message, background) and the
 * interpreting / interpreted lists (ExplainPresenterImpl). Its tiles open the messages, the
 * reservation form, the fee payment and the report choice; the reservation message opens the
 * reservation list, whose "update_data" broadcast reloads the dashboard.
 */
public class HomeFragment extends BaseFragment implements InterpretationView, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, OnBannerListener, OnRefreshListener, OnLoadMoreListener,
        InterpretedAdapter.OnDetailClickListener, DialogFactory.ReservationListener {

    /**
     * The two statuses are passed to ExplainPresenterImpl with each request and come back in
     * showPage and onLoadFinished, where they are compared with explainStatus to tell which tab an
     * answer belongs to.
     */
    private static final int INTERPRETED = 1; // 已解读
    private static final int INTERPRETING = 2; // 解读中

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;
    private ImageView backgroundImage;
    private TextView noticeText, salesmanText, appointText, messageTitle, messageTime;
    private TextView unreadCount, unpayCount, questionCount;
    private TextView giveOutText, usedText, pointText, exceedText, emptyText;
    private View appointLayout;
    private ProgressBar progressBar;
    private ListView explainList;

    private HomePresenter presenter;
    private ExplainPresenterImpl explainPresenter;
    private HomeData homeData;
    private ExplainPage interpreting, interpreted;
    /**
     * Both adapters live as long as the fragment; switching tabs only swaps which one the ListView
     * holds and hands it the current page.
     */
    private final InterpretingAdapter interpretingAdapter = new InterpretingAdapter();
    private final InterpretedAdapter interpretedAdapter = new InterpretedAdapter();
    /**
     * Starts on the interpreting tab, matching the adapter set in createView.
     */
    private int explainStatus = INTERPRETING;

    /**
     * Any broadcast with the update_data action runs the full reload, dashboard and lists alike.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHomeData();
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_home);
        banner = (Banner) rootView.findViewById(R.id.banner_home);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_home_bg);
        noticeText = (TextView) rootView.findViewById(R.id.tv_notice);
        salesmanText = (TextView) rootView.findViewById(R.id.tv_salesman);
        appointLayout = rootView.findViewById(R.id.ll_appoint);
        appointText = (TextView) rootView.findViewById(R.id.tv_appoint_msg);
        messageTitle = (TextView) rootView.findViewById(R.id.tv_message_title);
        messageTime = (TextView) rootView.findViewById(R.id.tv_message_time);
        unreadCount = (TextView) rootView.findViewById(R.id.tv_unread_count);
        unpayCount = (TextView) rootView.findViewById(R.id.tv_unpay_count);
        questionCount = (TextView) rootView.findViewById(R.id.tv_question_count);
        giveOutText = (TextView) rootView.findViewById(R.id.tv_give_out);
        usedText = (TextView) rootView.findViewById(R.id.tv_used_count);
        pointText = (TextView) rootView.findViewById(R.id.tv_gain_point);
        exceedText = (TextView) rootView.findViewById(R.id.tv_exceed);
        emptyText = (TextView) rootView.findViewById(R.id.tv_explain_empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        explainList = (ListView) rootView.findViewById(R.id.lv_explain);

        // Every tile goes through onClick, where the two message tiles share one branch.
        for (int id : new int[]{R.id.ll_message, R.id.ll_recent_message, R.id.ll_reservation, R.id.ll_pay,
                R.id.ll_interpretation, R.id.ll_appoint}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        ((RadioGroup) rootView.findViewById(R.id.rg_explain)).setOnCheckedChangeListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more starts off and is turned on only once a shown page reports more pages after
        // it.
        refreshLayout.setEnableLoadMore(false);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // The loader casts each path to String, which holds because showHomeData feeds the
                // banner only the entries' icon strings.
                Glide.with(context).load((String) path).into((ImageView) imageView);
            }
        });
        banner.setOnBannerListener(this);
        // Only the interpreted adapter reports detail clicks, so onDetailClick can index the
        // interpreted page.
        interpretedAdapter.setItemListener(this);
        explainList.setAdapter(interpretingAdapter);

        presenter = new HomePresenter(this);
        explainPresenter = new ExplainPresenterImpl(this);
        return rootView;
    }

    @Override
    public void loadData() {
        // Each registration here is undone in onDestroy, so the two places must stay paired.
        EventBus.getDefault().register(this);
        getActivity().registerReceiver(updateReceiver, new IntentFilter("update_data"));
        loadHomeData();
        // 礼品券弹框: the server answers with an image only while the doctor has one to receive.
        presenter.loadGiftImage(ConfigPrefs.getLong("user_doc_id", -1L));
    }

    /**
     * Reloads the dashboard and the shown interpretation list from its first page.
     */
    public void loadHomeData() {
        // The order matters: the dashboard request goes first, then both tabs get fresh empty
        // pages, the shown tab is redrawn empty at once so stale rows and the empty text vanish,
        // and only the shown tab's first page is requested; the other tab loads when it is picked,
        // since its page number is still 0.
        presenter.loadHomeData();
        interpreting = newPage();
        interpreted = newPage();
        showExplainPage();
        loadExplain();
    }

    /**
     * Page number 0 marks a page that has not been loaded since the last reset; onCheckedChanged
     * tests for it.
     */
    private ExplainPage newPage() {
        ExplainPage page = new ExplainPage();
        page.setCurrentPage(0);
        page.setItems(new ArrayList<ExplainPage.ExplainItem>());
        return page;
    }

    private ExplainPage currentPage() {
        // Any status other than INTERPRETED reads the interpreting page.
        return explainStatus == INTERPRETED ? interpreted : interpreting;
    }

    private void loadExplain() {
        // The page object itself is passed, so its answer can later be matched by identity in
        // showPage.
        explainPresenter.showLoading();
        explainPresenter.loadPage(currentPage(), explainStatus);
    }

    /** Puts the current tab's page in the list, with the empty text and load-more as it allows. */
    private void showExplainPage() {
        ExplainPage page = currentPage();
        // setAdapter is called even when the adapter is unchanged, which makes the list redraw
        // from the page just set.
        if (explainStatus == INTERPRETED) {
            interpretedAdapter.setData(page);
            explainList.setAdapter(interpretedAdapter);
        } else {
            interpretingAdapter.setData(page);
            explainList.setAdapter(interpretingAdapter);
        }
        // The empty text is always hidden here; showEmpty brings it back only after a load
        // finishes with no items or a tab switch finds a loaded empty page.
        emptyText.setVisibility(View.GONE);
        // For example, page 1 of 3 turns load-more on, while page 3 of 3 turns it off.
        refreshLayout.setEnableLoadMore(page.getCurrentPage() < page.getLastPage());
    }

    public void showHomeData(HomeData data) {
        // Kept for OnBannerClick and the ll_appoint branch of onClick, which both read it and so
        // expect a dashboard to have been shown first.
        homeData = data;

        HomeData.Link link = data.getLink();
        // The salesman line appears only for a non-null, non-empty name, followed by two spaces
        // and the link's url.
        if (link.getName() != null && !link.getName().equals("")) {
            salesmanText.setText("专属业务员：" + link.getName() + "  " + link.getUrl());
            salesmanText.setVisibility(View.VISIBLE);
        } else {
            salesmanText.setVisibility(View.GONE);
        }

        HomeData.Summary summary = data.getSummary();
        // The summary's id, count and name fill the three figure tiles; the exceed label shows
        // only when its type is above 0.
        giveOutText.setText("已发放\n" + summary.getId());
        usedText.setText("已使用\n" + summary.getCount());
        pointText.setText("获得积分\n" + summary.getName());
        exceedText.setVisibility(summary.getType() > 0 ? View.VISIBLE : View.GONE);

        int unread = 0;
        // Unread means a detail whose count is 0: details with counts 0, 3 and 0 give a badge of
        // 2.
        for (HomeData.Detail detail : data.getDetails()) {
            if (detail.getCount() == 0) unread++;
        }
        // The first detail is taken as the latest message; with no details a placeholder title and
        // an empty time are shown.
        if (data.getDetails().size() > 0) {
            messageTitle.setText(data.getDetails().get(0).getPrice());
            messageTime.setText(data.getDetails().get(0).getNote());
        } else {
            messageTitle.setText("暂无消息");
            messageTime.setText("");
        }
        showBadge(unreadCount, unread);
        // The unpaid badge takes the total and the question badge the page value, each hidden when
        // 0.
        showBadge(unpayCount, data.getTotal());
        showBadge(questionCount, data.getPage());

        List<String> images = new ArrayList<>();
        // Icons are added in entry order, so a banner position equals its index in getEntries,
        // which OnBannerClick relies on.
        for (HomeData.Entry entry : data.getEntries()) {
            images.add(entry.getIcon());
        }
        banner.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        // The banner is still started with an empty list; it is only hidden then.
        banner.setImages(images).start();

        // The appointment message row is shown only while isLoading is true, with the message as
        // its text.
        if (data.isLoading()) {
            appointText.setText(data.getMessage());
            appointLayout.setVisibility(View.VISIBLE);
        } else {
            appointLayout.setVisibility(View.GONE);
        }

        // With no notice only the text is hidden; the background keeps whatever image was loaded
        // before.
        if (data.getNotice() != null) {
            Glide.with(this).load(data.getNotice().getTitle()).into(backgroundImage);
            noticeText.setText(data.getNotice().getContent());
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    private void showBadge(TextView badge, int count) {
        // The number is always set, but the badge shows only for counts above 0.
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** The gift image the server hands out: shown once in the gift dialog. */
    public void setImage(String url) {
        // The dialog is created without a listener and handed to BaseFragment's showDialog.
        showDialog(DialogFactory.createGiftDialog(getActivity(), url, null));
    }

    @Override
    public void OnBannerClick(int position) {
        // Position indexes the entries kept from the last showHomeData.
        HomeData.Entry entry = homeData.getEntries().get(position);
        // An entry that is not enabled returns here, before it is marked read or opens anything.
        if (!entry.isEnabled()) return;
        presenter.markBannerRead(entry.getId());
        // A desc equal to the literal text null picks the banner's own detail page; any other desc
        // is handed to AppRouter as the target.
        if (entry.getDesc().equals("null")) {
            // No link but content: the banner's own detail page.
            Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
            // The detail address carries the entry id, the session token and the stored doctor id,
            // or -1 when none is stored.
            intent.putExtra("pay_url", "https://admin.labportal.example/client/b/Boos/banner_info/" + entry.getId()
                    + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L));
            intent.putExtra("title", entry.getName());
            startActivity(intent);
        } else {
            AppRouter.route(getActivity(), entry.getDesc(), entry.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_message:
            case R.id.ll_recent_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.ll_reservation:
                // The form reports back through onReservationConfirmed, since the fragment passes
                // itself as the listener.
                showDialog(DialogFactory.createReservationDialog(getActivity(), this));
                break;
            case R.id.ll_pay:
                startActivity(new Intent(getActivity(), CheckPricePayActivity.class).putExtra("type", 1));
                break;
            case R.id.ll_interpretation:
                startActivity(new Intent(getActivity(), SelectReportActivity.class));
                break;
            case R.id.ll_appoint:
                Intent intent = new Intent(getActivity(), ReservationListActivity.class);
                // The salesman link's url travels as the phone extra to the reservation list.
                intent.putExtra("phone", homeData.getLink().getUrl());
                intent.putExtra("isNeedRefalsh", true);
                startActivity(intent);
                break;
        }
    }

    /** 预约检查 form: the checked types go as the type, an empty note as "无". */
    @Override
    public void onReservationConfirmed(boolean small, boolean large, boolean narrow, String note) {
        // Types are joined in a fixed order with commas: small and large checked give 小项检查,大项检查,
        // and none checked gives an empty string.
        List<String> types = new ArrayList<>();
        if (small) types.add("小项检查");
        if (large) types.add("大项检查");
        if (narrow) types.add("专项检查");
        // The note is trimmed before sending, and one that is empty after trimming is sent as 无.
        presenter.submitReservation(TextUtils.join(",", types), note.trim().equals("") ? "无" : note.trim());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_interpreted selects the interpreting tab.
        explainStatus = checkedId == R.id.rb_interpreted ? INTERPRETED : INTERPRETING;
        showExplainPage();
        // A page still at number 0 has not been loaded since the last reset, so it is requested;
        // one already loaded but empty gets its empty text back, which showExplainPage had just
        // hidden.
        if (currentPage().getCurrentPage() == 0) {
            loadExplain();
        } else if (currentPage().getItems().isEmpty()) {
            showEmpty();
        }
    }

    /** 查看解读: marks the question read and opens its answer. */
    @Override
    public void onDetailClick(int position) {
        // Position indexes the interpreted page because only that adapter sends detail clicks.
        ExplainPage.ExplainItem item = interpreted.getItems().get(position);
        // The item is marked read before its answer page opens, with the item id and session token
        // in the address.
        explainPresenter.markRead(item.getId());
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("pay_url", "https://admin.reports.example/client/b/question/report_detail/"
                + item.getId() + "?token=" + BaseApplication.getToken());
        intent.putExtra("title", "解读详情");
        startActivity(intent);
    }

    @Override
    public void showPage(ExplainPage page, int status) {
        // An answer for the other tab, or for a page object replaced by a later loadHomeData, is
        // dropped so it cannot overwrite what is shown.
        if (status == explainStatus && page == currentPage()) {
            showExplainPage();
        }
    }

    @Override
    public void onLoadFinished(int status) {
        hideLoading();
        // The load-more spinner is ended for any status, but load-more and the empty text are
        // updated only when the finished load is for the shown tab.
        refreshLayout.finishLoadMore();
        if (status == explainStatus) {
            ExplainPage page = currentPage();
            refreshLayout.setEnableLoadMore(page.getCurrentPage() < page.getLastPage());
            if (page.getItems().isEmpty()) showEmpty();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull reloads everything, resetting both lists to their first page.
        loadHomeData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more asks for the shown tab's next page, using the page object already held.
        loadExplain();
    }

    @Override
    public void showLoading(boolean isShow) {
        super.showLoading(isShow);
        // Hiding BaseFragment's loading also ends any pull in progress.
        if (!isShow) refreshView();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        // Drives the fragment's own progress bar, apart from BaseFragment's loading.
        setProgressVisible(true);
    }

    @Override
    public void hideLoading() {
        setProgressVisible(false);
    }

    @Override
    public void showEmpty() {
        // The empty text names whichever tab is shown when it is called.
        emptyText.setText(explainStatus == INTERPRETED ? "暂无已解读的报告" : "暂无解读中的报告");
        emptyText.setVisibility(View.VISIBLE);
    }

    public void showError() {
        // The error text shares the empty-text view, so the next showExplainPage hides it too.
        emptyText.setText("加载失败，请下拉刷新");
        emptyText.setVisibility(View.VISIBLE);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Ends the pull-to-refresh once the dashboard's request is done. */
    public void refreshView() {
        refreshLayout.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenReflashData(ValueHolder valueHolder) {
        // Only an event carrying rb_item1, this tab's id, reloads; the handler runs on the main
        // thread because it touches views.
        if (valueHolder.getValue() == R.id.rb_item1) {
            loadHomeData();
        }
    }

    @Override
    public void onDestroy() {
        // The EventBus and receiver registrations made in loadData are undone before the presenter
        // is released.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(updateReceiver);
        presenter.release();
        super.onDestroy();
    }
}
