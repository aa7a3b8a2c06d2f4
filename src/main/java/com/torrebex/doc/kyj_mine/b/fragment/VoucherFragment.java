/*
 * Shows the gift-voucher screen: it builds a presenter, asks it for voucher data, and lays out the
 * returned banners as a strip of clickable images. Tapping a banner opens a web view. The page is
 * either the banner's link, with a session token and doctor id added when the link points at the
 * backend host, or a backend banner-detail page. The sum row opens the voucher list and the help
 * icon opens the rules page.
 */
package com.torrebex.doc.kyj_mine.b.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.MineVoucherActivity2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Banner2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_mine.presenter.BannerContract;
import com.torrebex.doc.kyj_mine.presenter.GiftVoucherPresenter;
import com.torrebex.doc.kyj_mine.voucher.view.MineVoucherView;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.CustomRoundAngleImageView;

import java.util.List;

/**
 * 礼品券
 */
public class VoucherFragment extends BaseFragment implements View.OnClickListener, MineVoucherView {

    /**
     * Holds the last banner list passed to showVouchers; each call replaces it.
     */
    public List<Banner2> vouchers;
    public VoucherInfo voucherInfo;

    public TextView moneyText;

    public LinearLayout sumLayout;
    public LinearLayout myVoucherLayout;//我的礼品卷

    private BannerContract presenter;

    private View rootView;
    private LayoutInflater inflater;

    private ImageView understandIcon;

    private LinearLayout bannerLayout;

    /**
     * Only its host is used, to decide which banner links get credentials added.
     */
    private static final String BACKEND_URL = "http://backend.example";

    /**
     * True only when the trimmed URL parses to a host equal to the backend host, ignoring case.
     * Relative or malformed links have no host, give false, and are opened unchanged.
     */
    private static boolean isBackendUrl(String url) {
        String host = Uri.parse(url.trim()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(BACKEND_URL).getHost());
    }

    /**
     * Expects non-null strings; the literal text "null" stands for an absent value. A non-blank
     * link wins and a blank link does nothing. Only a "null" link falls back to the detail page,
     * and only when the content is not "null".
     */
    private void openBanner(long id, String titleImg, String bannerUrl, String htmlContext) {
        String url;
        if (!titleImg.trim().equals("") && !titleImg.equals("null")) {
            url = titleImg;
            if (isBackendUrl(url)) {
                if (!url.contains("token")) {
                    if (!url.contains("?"))
                        url = url + "?token=" + ConfigPrefs.getString("token_id", "");
                    else
                        url = url + "&token=" + ConfigPrefs.getString("token_id", "");
                }
                if (!url.contains("doctor_id"))
                    url = url + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
            }
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("pay_url", url);
            // The title extra carries the third argument, which the banner click fills with the
            // image URL.
            intent.putExtra("title", bannerUrl);
            startActivity(intent);
        } else {
            //无链接时打开横幅详情页
            if (titleImg.equals("null")) {
                if (!htmlContext.equals("null")) {
                    // The detail page is addressed by banner id and uses the application's token
                    // rather than the stored preference.
                    url = "https://backend.example/client/b/Boos/banner_info/" + id + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("pay_url", url);
                    intent.putExtra("title", bannerUrl);
                    startActivity(intent);
                }
            }
        }
    }

    private void showRules() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("pay_url", "http://backend.example/client/b/user/rule");
        intent.putExtra("title", "礼品券规则");
        startActivity(intent);
    }


    private void bindClicks() {
        sumLayout.setOnClickListener(this);
        understandIcon.setOnClickListener(this);
    }

    /**
     * Must run before loadData10, because requestVouchers uses the presenter created here, and
     * before bindClicks, which needs the looked-up views.
     */
    private void initViews() {
        presenter = new GiftVoucherPresenter(this);

        moneyText = (TextView) rootView.findViewById(R.id.tv_money);
        sumLayout = (LinearLayout) rootView.findViewById(R.id.ll_sum);
        myVoucherLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_voucher);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_vouchers_banner);
        understandIcon = (ImageView) rootView.findViewById(R.id.iv_understant_voucher);
    }


    /**
     * 明细
     */
    private void openVoucherList() {
        startActivity(new Intent(getContext(), MineVoucherActivity2.class));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_my_voucher_fm_layout, container, false);
        this.inflater = inflater;
        // Views and presenter come first, then the request, so a result reaching showVouchers
        // finds bannerLayout set; listeners are attached last.
        initViews();
        loadData10();
        bindClicks();
        return rootView;
    }

    /**
     * Only the banner list is used; data and balance are ignored. Earlier banner views are removed
     * first, so repeated loads do not stack duplicates.
     */
    @Override
    public void showVouchers(List<Voucher> data, List<Banner2> banner, long balance) {

        this.vouchers = banner;

        if (bannerLayout.getChildCount() > 0) {
            bannerLayout.removeAllViews();
        }

        if (vouchers != null) {
            // The amount updates only when voucherInfo is non-null; otherwise the text keeps its
            // previous value.
            if (voucherInfo != null) {
                moneyText.setText(voucherInfo.getTotalAmount() + "");
            }
            for (final Banner2 banner2 : vouchers) {
                View bannerLayout4 = View.inflate(getContext(), R.layout.mine_my_safe_banner_layout, null);
                CustomRoundAngleImageView imageView4 = (CustomRoundAngleImageView) bannerLayout4.findViewById(R.id.iv_doc_insurance);

                if (banner2.getTitle().startsWith("http://") || banner2.getTitle().startsWith("https://")) {
                    Glide.with(getContext())
                            .load(banner2.getTitle())
                            .placeholder(R.mipmap.loading5)
                            .error(R.mipmap.loading5)
                            .into(imageView4);
                } else {
                    Glide.with(getContext())
                            .load("http://backend.example/files" + banner2.getTitle())
                            .placeholder(R.mipmap.loading5)
                            .error(R.mipmap.loading5)
                            .into(imageView4);
                }
                bannerLayout.addView(bannerLayout4);
                // banner2 is a fresh final variable on each iteration, so each listener opens its
                // own banner.
                imageView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VoucherFragment.this.openBanner(banner2.getId(), banner2.getLinkUrl(), banner2.getImageUrl(), banner2.getContent());
                    }
                });
            }
        }
    }

    public void loadData10() {
        requestVouchers();
    }

    public void requestVouchers() {
        presenter.loadGiftVoucher("1", "");
    }

    @Override
    public void onClick(View v) {
        // Only the sum row and help icon are registered with this listener; any other id falls
        // through and nothing happens.
        switch (v.getId()) {
            case R.id.ll_sum:
                openVoucherList();
                break;
            case R.id.iv_understant_voucher:
                showRules();
                break;
        }
    }
}
