/*
 * Shows one tab's vouchers under a list header that holds a banner carousel, a formatted total and
 * a copy of the amount filter. A second, floating copy of the filter sits over the list. A click
 * on any of the fourteen amount buttons sets payFilter and reloads through the presenter. It also
 * records which group was used (activeGroup) and the button's index from 1 to 7. When the
 * presenter answers in showVouchers, the list, total and banner are refreshed and the other group
 * is checked at the same index, so both show the same choice. onScroll moves the floating strip to
 * follow a marker in the header until the header leaves the screen.
 */
package com.torrebex.doc.kyj_mine.gift_voucher.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.adapter.VoucherAdapter;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Banner2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;
import com.torrebex.doc.kyj_mine.gift_voucher.presenter.VoucherListPresenter;
import com.torrebex.doc.kyj_mine.gift_voucher.presenter.VoucherListPresenterImpl;
import com.torrebex.doc.kyj_mine.gift_voucher.view.VoucherListView;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.Logger;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VoucherListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, RadioGroup.OnCheckedChangeListener, VoucherListView, OnBannerListener {
    /**
     * The caller must set this before createView, because setupViews calls equals on it. Only "1"
     * shows the floating strip, the total and the banner.
     */
    public String tabType;
    private View rootView;
    private VoucherListPresenter presenter;

    private ListView listView;
    private ImageView toTopButton;

    private Banner banner;
    /**
     * These two lists are rebuilt on each result as parallel lists, with one image and one title
     * per banner in the same order. A banner's click position therefore indexes the banners list.
     */
    private ArrayList<String> bannerImages;
    private ArrayList<String> bannerTitles;
    private VoucherAdapter voucherAdapter;

    private List<Voucher> vouchers;
    /**
     * The banners from the latest result, kept so that OnBannerClick can look up the clicked
     * entry.
     */
    private List<Banner2> banners;

    private LinearLayout noFindLayout;

    private TextView moneyText;
    private LinearLayout sumLayout;

    private RadioGroup payGroup;
    private RadioGroup headerPayGroup;
    private RadioButton headerLast;
    private RadioButton headerAll;
    private RadioButton header1000;
    private RadioButton header500;
    private RadioButton header200;
    private RadioButton header100;
    private RadioButton header50;

    private RadioButton payLast;
    private RadioButton payAll;
    private RadioButton pay1000;
    private RadioButton pay500;
    private RadioButton pay200;
    private RadioButton pay100;
    private RadioButton pay50;

    private HorizontalScrollView filterScroll;

    private HorizontalScrollView headerScroll;

    private View footerView;
    private View headerView;
    private LayoutInflater inflater;

    /**
     * This is the amount filter sent with every load. It is "" for all and "1" for the last
     * button, and otherwise the amount as text, such as "500".
     */
    private String payFilter = "";

    private TextView positionText;
    /**
     * This is the last computed distance in pixels from the list's scroll position down to the
     * header's marker. It becomes the strip's y while the header is visible.
     */
    private float scrollOffsetF = 0;

    /**
     * 1 means the header group was clicked last and 2 means the floating group was. It starts at
     * 2, and showVouchers uses it to decide which group copies the other.
     */
    private int activeGroup;
    /**
     * The index is 1 to 7 in button order: last, all, 1000, 500, 200, 100, 50. Index 2 matches the
     * initial "" filter.
     */
    private int mainCheckIndex;
    private int headerCheckIndex;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_voucher_fm_layout, container, false);

        initViews();
        setupViews();
        bindListeners();

        return rootView;
    }

    private void initViews(){
        presenter = new VoucherListPresenterImpl(this);

        inflater = LayoutInflater.from(getContext());
        // The header is inflated without a parent because the list adds it as its first row, at
        // position 0.
        headerView = inflater.inflate(R.layout.mine_voucher_head, null);
        positionText = (TextView) headerView.findViewById(R.id.tv_position);
        headerScroll = (HorizontalScrollView) headerView.findViewById(R.id.hsv2);

        inflater = LayoutInflater.from(getContext());
        footerView = inflater.inflate(R.layout.no_more_layout, null);

        listView = (ListView) rootView.findViewById(R.id.lv_vouchers);
        toTopButton = (ImageView) rootView.findViewById(R.id.img_to_top);
        filterScroll = (HorizontalScrollView) rootView.findViewById(R.id.hsv);


        payGroup = (RadioGroup) rootView.findViewById(R.id.rg_pay_size);
        // The header group and its buttons are looked up in headerView, not rootView, because the
        // header lives inside the list rather than in the fragment layout.
        headerPayGroup = (RadioGroup) headerView.findViewById(R.id.rg_pay_size2);

        banner = (Banner) headerView.findViewById(R.id.banner);
        moneyText = (TextView) headerView.findViewById(R.id.tv_money);
        sumLayout = (LinearLayout) headerView.findViewById(R.id.ll_sum);
        // The no-result layout sits in the header, so the empty state appears inside the list
        // above the footer.
        noFindLayout = (LinearLayout) headerView.findViewById(R.id.ll_nofind);

        headerLast = (RadioButton) headerView.findViewById(R.id.rb2_last);
        headerAll = (RadioButton) headerView.findViewById(R.id.rb2_all);
        header1000 = (RadioButton) headerView.findViewById(R.id.rb2_1000);
        header500 = (RadioButton) headerView.findViewById(R.id.rb2_500);
        header200 = (RadioButton) headerView.findViewById(R.id.rb2_200);
        header100 = (RadioButton) headerView.findViewById(R.id.rb2_100);
        header50 = (RadioButton) headerView.findViewById(R.id.rb2_50);

        payLast = (RadioButton) rootView.findViewById(R.id.rb_last);
        payAll = (RadioButton) rootView.findViewById(R.id.rb_all);
        pay1000 = (RadioButton) rootView.findViewById(R.id.rb_1000);
        pay500 = (RadioButton) rootView.findViewById(R.id.rb_500);
        pay200 = (RadioButton) rootView.findViewById(R.id.rb_200);
        pay100 = (RadioButton) rootView.findViewById(R.id.rb_100);
        pay50 = (RadioButton) rootView.findViewById(R.id.rb_50);
    }

    private void setupViews(){
        headerPayGroup.check(R.id.rb_all);
        // Both indices start at "all" and activeGroup at 2. The first showVouchers therefore runs
        // checkHeaderPayOption(2), which checks rb2_all.
        mainCheckIndex = 2;
        headerCheckIndex = 2;
        activeGroup = 2;

        filterScroll.setVisibility(View.VISIBLE);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        // Other tabs hide the floating strip, the total and the banner, but the header's own
        // filter group stays.
        if(!tabType.equals("1")){
            filterScroll.setVisibility(View.GONE);
            sumLayout.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        }

        voucherAdapter = new VoucherAdapter(getContext());
        listView.setAdapter(voucherAdapter);

        loadVouchers();
    }

    private void bindListeners(){
        listView.setOnScrollListener(this);

        toTopButton.setOnClickListener(this);
        payGroup.setOnCheckedChangeListener(this);
        headerPayGroup.setOnCheckedChangeListener(this);

        // Selection is handled through per-button click listeners rather than onCheckedChanged.
        // Clicking the already-checked button still fires onClick and reloads.
        headerLast.setOnClickListener(this);
        headerAll.setOnClickListener(this);
        header1000.setOnClickListener(this);
        header500.setOnClickListener(this);
        header200.setOnClickListener(this);
        header100.setOnClickListener(this);
        header50.setOnClickListener(this);

        payLast.setOnClickListener(this);
        payAll.setOnClickListener(this);
        pay1000.setOnClickListener(this);
        pay500.setOnClickListener(this);
        pay200.setOnClickListener(this);
        pay100.setOnClickListener(this);
        pay50.setOnClickListener(this);
    }

    public void loadVouchers() {
        presenter.loadVouchers(tabType, payFilter);
    }

    @Override
    public void showVouchers(List<Voucher> vouchers, List<Banner2> banners, long allowencePrice) {
        // The pattern groups thousands and drops decimals, so 1234567 shows as "1,234,567" and 0
        // as "0". The separator comes from the default locale.
        DecimalFormat myformat = new DecimalFormat(",##0");
        moneyText.setText(myformat.format(allowencePrice));

        this.vouchers = vouchers;
        voucherAdapter.setVouchers(vouchers);
        voucherAdapter.setType(tabType);
        voucherAdapter.notifyDataSetChanged();


        // A null list and an empty list are treated alike: the no-result layout shows and the
        // footer hides. Any other list reverses both.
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

        this.banners = banners;
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();
        // The banners list must not be null here, because iterating a null list throws before the
        // banner is set up.
        for(Banner2 banner : banners){
            bannerImages.add(banner.getImageUrl());
            bannerTitles.add(banner.getTitle());
        }

        // The carousel is reconfigured and restarted with the new images and titles on every
        // result. It autoplays and sends clicks to OnBannerClick.
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(bannerImages);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(bannerTitles);
        banner.setDelayTime(2000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6)
                .setOnBannerListener(this)
                .start();

        // Carry the last selection over to the other filter group
        if(activeGroup == 1){
            // For example, clicking rb2_500 stores headerCheckIndex 4 with activeGroup 1. Once the
            // result arrives, checkMainPayOption(4) checks rb_500, so the floating strip matches.
            checkMainPayOption(headerCheckIndex);
        } else{
            checkHeaderPayOption(mainCheckIndex);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.print("first="+firstVisibleItem);

        // Keep the floating filter bar aligned with the header's marker until the header scrolls away
        scrollOffsetF = positionText.getY() - computeScrollY(listView);
        // The offset shrinks as the list scrolls up and turns negative once the marker passes the
        // top.
        Log.e("tagY", scrollOffsetF+"");

        // The strip follows the marker only while the header is the first visible row and the
        // marker has not passed the top. For example, a marker at y=400 with a scroll of 150 puts
        // the strip at 250. Otherwise the strip is pinned at y=0.
        if(firstVisibleItem <= 0 && scrollOffsetF >= 0){
            filterScroll.setY( scrollOffsetF );
        }else{
            filterScroll.setY(0f);
        }
    }


    private int computeScrollY(ListView listView) {
        // This estimates the scroll distance as the rows above the first visible one times that
        // row's height, plus how far that row is cut off at the top. It is exact only when the
        // rows above share that height. For example, position 2, height 300 and top -50 give 650,
        // while the header at position 0 with top -120 gives 120. With no children it returns 0.
        View c = listView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollOffset = -top + firstVisiblePosition * c.getHeight();
        return scrollOffset;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.print("@@@="+view.getFirstVisiblePosition());
    }

    private class BannerImageLoader extends ImageLoader {
        public void loadImage(Context context, Object path, ImageView imageView) {
            if(((String)path).startsWith("http://") || ((String)path).startsWith("https://")){
                Glide.with(getContext()).load((String)path).into(imageView);
            }else {
                Glide.with(getContext()).load("http://admin.clinic-portal.example/files" + (String)path).into(imageView);
            }
        }

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context,path,(ImageView)imageView);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // If the link is neither empty nor the literal text "null", a web page opens with the
        // banner's link and title. If the link is "null" but the content is not, a page is built
        // from the banner id. Otherwise nothing happens.
        if (banners != null) {
            if (!banners.get(position).getLinkUrl().equals("") && !banners.get(position).getLinkUrl().equals("null")) {
                String linkUrl = banners.get(position).getLinkUrl().replaceFirst("banner", "banner_info");
                if (!linkUrl.contains("token")) {
                    linkUrl = linkUrl + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                }
                Intent intent=new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("pay_url",banners.get(position).getLinkUrl());
                intent.putExtra("title",banners.get(position).getTitle());
                startActivity(intent);
            } else if (banners.get(position).getLinkUrl().equals("null") && !banners.get(position).getContent().equals("null")) {
                // The URL carries the banner id, the session token and the stored doctor id, which
                // is -1 when none is stored.
                String url = "https://admin.clinic-portal.example/client/b/Boos/banner_info/" + banners.get(position).getId() + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                Intent intent=new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("pay_url",url);
                intent.putExtra("title",banners.get(position).getTitle());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View view) {
        // Each amount button sets payFilter, reloads, checks itself in its own group and records
        // its index and group. The reload is issued before the check, and the other group is only
        // synced once the result reaches showVouchers. Matching buttons in both groups send the
        // same filter; for example, rb_last and rb2_last both send "1".
        switch (view.getId()){
            case R.id.img_to_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.rb_last:
                payFilter = "1";
                loadVouchers();
                payGroup.check(R.id.rb_last);
                mainCheckIndex = 1;
                activeGroup = 2;
                break;
            case R.id.rb_all:
                payFilter = "";
                loadVouchers();
                payGroup.check(R.id.rb_all);
                mainCheckIndex = 2;
                activeGroup = 2;
                break;
            case R.id.rb_1000:
                payFilter = "1000";
                loadVouchers();
                payGroup.check(R.id.rb_1000);
                mainCheckIndex = 3;
                activeGroup = 2;
                break;
            case R.id.rb_500:
                payFilter = "500";
                loadVouchers();
                payGroup.check(R.id.rb_500);
                mainCheckIndex = 4;
                activeGroup = 2;
                break;
            case R.id.rb_200:
                payFilter = "200";
                loadVouchers();
                payGroup.check(R.id.rb_200);
                mainCheckIndex = 5;
                activeGroup = 2;
                break;
            case R.id.rb_100:
                payFilter = "100";
                loadVouchers();
                payGroup.check(R.id.rb_100);
                mainCheckIndex = 6;
                activeGroup = 2;
                break;
            case R.id.rb_50:
                payFilter = "50";
                loadVouchers();
                payGroup.check(R.id.rb_50);
                mainCheckIndex = 7;
                activeGroup = 2;
                break;
            case R.id.rb2_last:
                payFilter = "1";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_last);
                headerCheckIndex = 1;
                activeGroup = 1;
                break;
            case R.id.rb2_all:
                payFilter = "";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_all);
                headerCheckIndex = 2;
                activeGroup = 1;
                break;
            case R.id.rb2_1000:
                payFilter = "1000";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_1000);
                headerCheckIndex = 3;
                activeGroup = 1;
                break;
            case R.id.rb2_500:
                payFilter = "500";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_500);
                headerCheckIndex = 4;
                activeGroup = 1;
                break;
            case R.id.rb2_200:
                payFilter = "200";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_200);
                headerCheckIndex = 5;
                activeGroup = 1;
                break;
            case R.id.rb2_100:
                payFilter = "100";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_100);
                headerCheckIndex = 6;
                activeGroup = 1;
                break;
            case R.id.rb2_50:
                payFilter = "50";
                loadVouchers();
                headerPayGroup.check(R.id.rb2_50);
                headerCheckIndex = 7;
                activeGroup = 1;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's cancel is called once and the field cleared, so a repeated onDestroy
        // does nothing.
        if(presenter != null) {
            presenter.cancel();
            presenter = null;
        }
    }

    /**
     * This maps an index from 1 to 7 to the matching floating-group button. Other values leave the
     * group's current check unchanged.
     */
    private void checkMainPayOption(int idx){
        switch (idx){
            case 1:
                payGroup.check(R.id.rb_last);
                break;
            case 2:
                payGroup.check(R.id.rb_all);
                break;
            case 3:
                payGroup.check(R.id.rb_1000);
                break;
            case 4:
                payGroup.check(R.id.rb_500);
                break;
            case 5:
                payGroup.check(R.id.rb_200);
                break;
            case 6:
                payGroup.check(R.id.rb_100);
                break;
            case 7:
                payGroup.check(R.id.rb_50);
                break;
        }
    }

    /**
     * This mirrors checkMainPayOption for the header group, using the same 1-to-7 order, so an
     * index recorded in one group selects the same amount in the other.
     */
    private void checkHeaderPayOption(int idx){
        switch (idx){
            case 1:
                headerPayGroup.check(R.id.rb2_last);
                break;
            case 2:
                headerPayGroup.check(R.id.rb2_all);
                break;
            case 3:
                headerPayGroup.check(R.id.rb2_1000);
                break;
            case 4:
                headerPayGroup.check(R.id.rb2_500);
                break;
            case 5:
                headerPayGroup.check(R.id.rb2_200);
                break;
            case 6:
                headerPayGroup.check(R.id.rb2_100);
                break;
            case 7:
                headerPayGroup.check(R.id.rb2_50);
                break;
        }
    }
}
