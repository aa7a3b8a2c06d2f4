/*
 * Shows a doctor's insurance summary as three tiles (in force, due soon, expired), plus a list of
 * insurance banners. createView binds the views and creates a WarrantyPresenter for this fragment,
 * then asks it to load and attaches the tile listeners. The presenter answers through
 * showInsurance and showBanners. showInsurance stores its record in insuranceInfo, which gates the
 * three tile openers: each opens a web list only when its count is non-zero. Banner taps build a
 * web URL, adding the token and doctor id only for links on the portal host.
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
import com.torrebex.doc.kyj_mine.presenter.WarrantyInfoContract;
import com.torrebex.doc.kyj_mine.presenter.WarrantyPresenter;
import com.torrebex.doc.kyj_mine.voucher.view.MineListView;
import com.torrebex.doc.kyj_mine.voucher.model.DoctorProfile;
import com.torrebex.doc.kyj_mine.voucher.model.TimeRecord;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.CustomRoundAngleImageView;

import java.util.List;

public class SafeFragment extends BaseFragment implements View.OnClickListener, MineListView {
    public LinearLayout nowLayout;
    public LinearLayout dueLayout;
    public LinearLayout expiredLayout;
    public ImageView nowImage;
    public TextView nowLabel;
    public TextView nowCountText;
    public ImageView dueImage;
    public TextView dueLabel;
    public TextView dueCountText;
    public ImageView expiredImage;
    public TextView expiredLabel;
    public TextView expiredCountText;
    public VoucherInfo doctorInfo;
    public View rootView;
    private WarrantyInfoContract presenter;
    /**
     * Stays null until the first showInsurance call, and until then every tile tap does nothing.
     */
    private TimeRecord insuranceInfo;
    private LinearLayout noInsuranceLayout;
    private LinearLayout menuLayout;
    private LinearLayout bannerLayout;
    private TextView labelText;

    /**
     * Compares only the host, ignoring case. A relative or host-less link parses to a null host,
     * so it yields false.
     */
    private static boolean isPortalLink(String link) {
        Uri uri = Uri.parse(link);
        return "admin.labportal.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Only the three tiles are wired to onClick; each banner image gets its own listener in
     * showBanners.
     */
    private void setListeners() {
        nowLayout.setOnClickListener(this);
        dueLayout.setOnClickListener(this);
        expiredLayout.setOnClickListener(this);
    }

    /**
     * The presenter is created before the views are bound, and refresh in createView depends on it
     * existing.
     */
    private void initViews() {
        presenter = new WarrantyPresenter(this);
        nowCountText = (TextView) rootView.findViewById(R.id.tv_now_count);
        nowLayout = (LinearLayout) rootView.findViewById(R.id.ll_now);
        dueCountText = (TextView) rootView.findViewById(R.id.tv_due_count);
        dueLayout = (LinearLayout) rootView.findViewById(R.id.ll_due);
        expiredCountText = (TextView) rootView.findViewById(R.id.tv_expired_count);
        expiredLayout = (LinearLayout) rootView.findViewById(R.id.ll_expired);
        nowImage = (ImageView) rootView.findViewById(R.id.tv_now_img);
        nowLabel = (TextView) rootView.findViewById(R.id.tv_now_text);
        dueImage = (ImageView) rootView.findViewById(R.id.tv_due_img);
        dueLabel = (TextView) rootView.findViewById(R.id.tv_due_text);
        expiredImage = (ImageView) rootView.findViewById(R.id.tv_expired_img);
        expiredLabel = (TextView) rootView.findViewById(R.id.tv_expired_text);
        labelText = (TextView) rootView.findViewById(R.id.tv_lable);
        noInsuranceLayout = (LinearLayout) rootView.findViewById(R.id.ll_none_insurance);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.ll_menu);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner);
    }

    /**
     * Opens only when the in-force count is non-zero. The page type is 1 here, 2 for due soon and
     * 0 for expired, and all three pages share the same insurance path.
     */
    private void openInsuringList() {
        if (insuranceInfo != null && insuranceInfo.getStartTime() != 0) {
            String servicePath = "http://admin.labportal.example/client/b/user/insurance?token=";
            final String url = servicePath + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1) + "&type=" + 1;
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("pay_url", url);
            intent.putExtra("title", "保障中");
            startActivity(intent);
        }
    }

    private void openDueList() {
        if (insuranceInfo != null && insuranceInfo.getEndTime() != 0) {
            String servicePath = "http://admin.labportal.example/client/b/user/insurance?token=";
            final String url = servicePath + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1) + "&type=" + 2;
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("pay_url", url);
            intent.putExtra("title", "即将到期");
            startActivity(intent);
        }
    }

    private void openExpiredList() {
        if (insuranceInfo != null && insuranceInfo.getUpdatedAt() != 0) {
            String servicePath = "http://admin.labportal.example/client/b/user/insurance?token=";
            final String url = servicePath + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1) + "&type=" + 0;
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("pay_url", url);
            intent.putExtra("title", "已失效");
            startActivity(intent);
        }
    }

    /**
     * Opens a fixed banner detail page (id 30) with the stored token and a doctor id of -1 when
     * none is saved.
     */
    private void openLiabilityGuide() {

        String servicePath = "http://admin.labportal.example/client/b/Boos/banner_info/30?token=";
        final String url = servicePath + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("pay_url", url);
        intent.putExtra("title", "医师责任险");
        startActivity(intent);
    }

    /**
     * Views and presenter must exist before refresh calls loadWarranty, and listeners come last so
     * every tile field is already bound.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_my_safe_fm_layout, container, false);
        initViews();
        refresh();
        setListeners();
        return rootView;
    }

    /**
     * Keeps the record for the tile openers, then shows the three counts. A non-zero in-force
     * count turns its tile green and a non-zero expired count turns its tile red. The due tile
     * stays gray with the same image either way. A zero getCreatedAt hides the tile menu and shows
     * the no-insurance layout. A null record throws NullPointerException.
     */
    @Override
    public void showInsurance(TimeRecord insuranceInfo) {
        this.insuranceInfo = insuranceInfo;
        nowCountText.setText("" + insuranceInfo.getStartTime());
        dueCountText.setText("" + insuranceInfo.getEndTime());
        expiredCountText.setText("" + insuranceInfo.getUpdatedAt());

        if (insuranceInfo.getStartTime() != 0) {
            nowImage.setImageResource(R.mipmap.insurance_now);
            nowLabel.setTextColor(getResources().getColor(R.color.appoint_text_green));
            nowCountText.setTextColor(getResources().getColor(R.color.appoint_text_green));
        } else {
            nowImage.setImageResource(R.mipmap.insurance_now_gray);
            nowLabel.setTextColor(getResources().getColor(R.color.text_gray3));
            nowCountText.setTextColor(getResources().getColor(R.color.text_gray3));
        }

        if (insuranceInfo.getEndTime() != 0) {
            dueImage.setImageResource(R.mipmap.insurance_due);
            dueLabel.setTextColor(getResources().getColor(R.color.text_gray3));
            dueCountText.setTextColor(getResources().getColor(R.color.text_gray3));
        } else {
            dueImage.setImageResource(R.mipmap.insurance_due);
            dueLabel.setTextColor(getResources().getColor(R.color.text_gray3));
            dueCountText.setTextColor(getResources().getColor(R.color.text_gray3));
        }

        if (insuranceInfo.getUpdatedAt() != 0) {
            expiredImage.setImageResource(R.mipmap.insurance_expired_red);
            expiredLabel.setTextColor(getResources().getColor(R.color.red3));
            expiredCountText.setTextColor(getResources().getColor(R.color.red3));
        } else {
            expiredImage.setImageResource(R.mipmap.insurance_expired_gray);
            expiredLabel.setTextColor(getResources().getColor(R.color.text_gray3));
            expiredCountText.setTextColor(getResources().getColor(R.color.text_gray3));
        }

        if (insuranceInfo.getCreatedAt() == 0) {
            menuLayout.setVisibility(View.GONE);
            noInsuranceLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            noInsuranceLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike the mall panel, this clears the old rows on every call and rebuilds them. An empty
     * list also hides the label above the banners.
     */
    @Override
    public void showBanners(List<DoctorProfile> banners) {
        if (bannerLayout.getChildCount() > 0) {
            bannerLayout.removeAllViews();
        }
        if (banners.size() == 0) {
            labelText.setVisibility(View.GONE);
        } else {
            labelText.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < banners.size(); i++) {
            final DoctorProfile banner = banners.get(i);
            View view = View.inflate(getContext(), R.layout.mine_my_safe_banner_layout, null);
            CustomRoundAngleImageView bannerView = (CustomRoundAngleImageView) view.findViewById(R.id.iv_doc_insurance);
            // Addresses that are not absolute http or https are treated as paths under the portal
            // files directory, and a failed load keeps the placeholder image.
            if (banner.getName().startsWith("http://") || banner.getName().startsWith("https://")) {
                Glide.with(getContext())
                        .load(banner.getName())
                        .placeholder(R.mipmap.loading5)
                        .error(R.mipmap.loading5)
                        .into(bannerView);
            } else {
                Glide.with(getContext())
                        .load("http://admin.labportal.example/files" + banner.getName())
                        .placeholder(R.mipmap.loading5)
                        .error(R.mipmap.loading5)
                        .into(bannerView);
            }

            bannerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An empty or "null" link falls back to the banner detail page, but only if
                    // the department holds real text; otherwise the tap does nothing.
                    String bannerLink = banner.getAvatar();
                    if (bannerLink.equals("") || bannerLink.equals("null")) {
                        if (banner.getDepartment().equals("") || banner.getDepartment().equals("null")) {
                        } else {
                            // This detail URL takes its token from BaseApplication, while the
                            // other URLs in this class read "token_id" from ConfigPrefs.
                            String orderUrl = "https://admin.labportal.example/client/b/Boos/banner_info/" + banner.getId() + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("pay_url", orderUrl);
                            intent.putExtra("title", banner.getHospital());
                            startActivity(intent);
                        }
                    } else {
                        // Relative links point into the client area
                        if (!bannerLink.contains("http")) {
                            bannerLink = "http://admin.labportal.example/client/b" + bannerLink;
                        }
                        String orderUrl = bannerLink;
                        // Only links on the portal host get credentials, and links to other hosts
                        // are opened exactly as given.
                        if (isPortalLink(bannerLink)) {
                            // The separator depends on whether a query string exists: "/a" becomes
                            // "/a?token=…&doctor_id=…", while "/a?b=1" becomes
                            // "/a?b=1&token=…&doctor_id=…".
                            if (!bannerLink.contains("?")) {
                                orderUrl = bannerLink + "?token=" + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
                            } else {
                                orderUrl = bannerLink + "&token=" + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
                            }
                        }
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("pay_url", orderUrl);
                        intent.putExtra("title", banner.getHospital());
                        startActivity(intent);
                    }
                }
            });
            bannerLayout.addView(view);
        }
    }

    /**
     * Reloads only the insurance data through the presenter; the banners are left as they are.
     */
    public void refresh() {
        loadInsurance();
    }

    public void loadInsurance() {
        presenter.loadWarranty();
    }

    @Override
    public void onClick(View button) {
        // Dispatches on view id to the tile openers; each opener re-checks its own count before
        // leaving the screen.
        switch (button.getId()) {
            case R.id.ll_now:
                openInsuringList();
                break;
            case R.id.ll_due:
                openDueList();
                break;
            case R.id.ll_expired:
                openExpiredList();
                break;
            case R.id.iv_doc_insurance:
                openLiabilityGuide();
                break;
        }
    }
}
