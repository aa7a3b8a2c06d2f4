/*
 * Lists one tab's vouchers in a fragment, filtered by a radio group of voucher types. createView
 * inflates the layout and then runs initViews, setupViews and bindListeners in that order.
 * setupViews reads the host intent, checks the matching button and starts the first load before
 * any listener is attached, so that first check does not reach onCheckedChanged. Each load sends
 * tabType and selectedType to the presenter, which answers through showVouchers. A later change of
 * the checked button sets selectedType, scrolls the filter strip and loads again.
 */
package com.torrebex.doc.kyj_mine.gift_voucher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.adapter.VoucherAdapter;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Banner2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;
import com.torrebex.doc.kyj_mine.gift_voucher.presenter.VoucherListPresenter;
import com.torrebex.doc.kyj_mine.gift_voucher.presenter.VoucherListPresenterImpl;
import com.torrebex.doc.kyj_mine.voucher.view.MineVoucherView;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.Logger;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class VoucherCategoryFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, MineVoucherView, OnBannerListener {
    /**
     * The caller must assign this before createView, because setupViews calls equals on it and a
     * null value would throw. Only "1" keeps the filter strip visible.
     */
    public String tabType;
    private View rootView;
    private VoucherListPresenter presenter;

    private ListView listView;
    private ImageView toTopButton;

    private VoucherAdapter voucherAdapter;

    private List<Voucher> vouchers;
    private List<Banner2> banners;

    private LinearLayout noFindLayout;

    private RadioGroup payGroup;

    /**
     * This is the type filter sent with every load: "" for all, "-1", "1", "2" or "3" by checked
     * button. It can become null when the host intent has no "tab" extra.
     */
    private String selectedType = "";
    private HorizontalScrollView filterScroll;

    private LayoutInflater inflater;
    private View footerView;
    private ImageView noFindIcon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_voucher_fm_layout2, container, false);

        initViews();
        setupViews();
        bindListeners();

        return rootView;
    }

    private void initViews(){
        presenter = new VoucherListPresenterImpl(this);

        inflater = LayoutInflater.from(getContext());
        // The footer is inflated without a parent because the list adds it as a footer row.
        footerView = inflater.inflate(R.layout.no_more_layout, null);

        listView = (ListView) rootView.findViewById(R.id.lv_vouchers);
        toTopButton = (ImageView) rootView.findViewById(R.id.img_to_top);
        noFindIcon = (ImageView) rootView.findViewById(R.id.iv_nofind_icon);
        filterScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv);

        payGroup = (RadioGroup) rootView.findViewById(R.id.rg_pay_size);

        noFindLayout = (LinearLayout) rootView.findViewById(R.id.ll_nofind);
    }

    private void setupViews(){
        if(!tabType.equals("1")){
            filterScroll.setVisibility(View.GONE);
        }

        // The host activity's "tab" extra seeds the filter. Any exception while reading it, such
        // as when no activity is attached, falls back to "" (all).
        try{
            selectedType = getActivity().getIntent().getStringExtra("tab");
        }catch (Exception e){
            selectedType = "";
        }
        // getStringExtra returns null when the extra is absent, so null is tested before equals.
        if(selectedType != null) {
            if (selectedType.equals("-1")) {
                // This check runs before bindListeners attaches the change listener, so no reload
                // fires here. selectedType already holds "-1" for the load below.
                payGroup.check(R.id.rb_last);
            }
        }

        // The footer is added before setAdapter, which older ListView versions require for footer
        // rows.
        listView.addFooterView(footerView);

        voucherAdapter = new VoucherAdapter(getContext());
        listView.setAdapter(voucherAdapter);

        // The first load uses tabType and whatever selectedType was read from the intent.
        loadVouchers();
    }

    private void bindListeners(){
        listView.setOnScrollListener(this);

        toTopButton.setOnClickListener(this);
        payGroup.setOnCheckedChangeListener(this);
    }

    public void loadVouchers() {
        presenter.loadVouchers(tabType, selectedType);
    }

    @Override
    public void showVouchers(List<Voucher> vouchers, List<Banner2> banners, long allowencePrice) {
        // The adapter gets both the list and the tab type, so that it can render rows per tab, and
        // then redraws.
        this.vouchers = vouchers;
        voucherAdapter.setVouchers(vouchers);
        voucherAdapter.setType(tabType);
        voucherAdapter.notifyDataSetChanged();

        // A null list and an empty list are treated alike: the no-result layout shows and the "no
        // more" footer hides. Any other list reverses both.
        if(this.vouchers == null){
            noFindLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else if(this.vouchers.size() == 0){
            noFindLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else{
            noFindLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private float scrollOffset = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.print("first="+firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.print("@@@="+view.getFirstVisiblePosition());
    }

    @Override
    public void OnBannerClick(int position) {
        // If the link is neither empty nor the literal text "null", a web page opens with the
        // banner's link and title. If the link is "null" but the content is not, a page is opened
        // by banner id instead. Otherwise nothing happens.
        if (banners != null) {
            if (!banners.get(position).getLinkUrl().equals("") && !banners.get(position).getLinkUrl().equals("null")) {
                String linkUrl = banners.get(position).getLinkUrl().replaceFirst("banner", "banner_info");
                if (!linkUrl.contains("token")) {
                    linkUrl = linkUrl + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                }
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("pay_url", banners.get(position).getLinkUrl());
                intent.putExtra("title", banners.get(position).getTitle());
                startActivity(intent);
            } else if (banners.get(position).getLinkUrl().equals("null") && !banners.get(position).getContent().equals("null")) {
                // The page URL is built from the banner id, the session token and the stored
                // doctor id, which is -1 when none is stored.
                String url = "https://admin.clinic-portal.example/client/b/Boos/banner_info/" + banners.get(position).getId() + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("pay_url", url);
                intent.putExtra("title", banners.get(position).getTitle());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button sets its type code, scrolls the strip so the chosen button comes into view,
        // and reloads. For example, rb_jiyin sets "2" and scrolls to x=300. Ids not listed leave
        // the filter unchanged.
        if(group.getId() == R.id.rg_pay_size){
            switch (checkedId) {
                case R.id.rb_last:
                    selectedType = "-1";
                    filterScroll.smoothScrollTo(0, 0);
                    loadVouchers();
                    break;
                case R.id.rb_all:
                    selectedType = "";
                    filterScroll.smoothScrollTo(0, 0);
                    loadVouchers();
                    break;
                case R.id.rb_gerneral:
                    selectedType = "1";
                    filterScroll.smoothScrollTo(100, 0);
                    loadVouchers();
                    break;
                case R.id.rb_jiyin:
                    selectedType = "2";
                    filterScroll.smoothScrollTo(300, 0);
                    loadVouchers();
                    break;
                case R.id.rb_huodong:
                    selectedType = "3";
                    filterScroll.smoothScrollTo(500, 0);
                    loadVouchers();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_to_top:
                // The to-top button smooth-scrolls the list back to its first row.
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's cancel is called once and the field cleared, so a second onDestroy does
        // nothing.
        if(presenter != null) {
            presenter.cancel();
            presenter = null;
        }
    }
}
