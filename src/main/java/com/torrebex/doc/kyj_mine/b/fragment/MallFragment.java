/*
 * Inflates the mall panel of the mine screen and fills it with two point balances, four
 * order-count badges and a column of banner rows. createView binds the views and creates an
 * OrderCountPresenter for this fragment. It then calls reload and only after that attaches click
 * listeners. The presenter reports back through the MineCountView callbacks, which update the
 * badges and build the banners. mallInfo is a public field set from outside and read only by
 * refreshPoints, so balances appear only once it is set and reload or refreshPoints runs again.
 * Taps route through onClick to order lists, point records or web guide pages. The presenter is
 * cancelled when the fragment is destroyed.
 */
package com.torrebex.doc.kyj_mine.b.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.app_main.router.AppRouter;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mall.Integral_record.IntegralRecordActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mall.ePoint_record.EpointRecordActivity;
import com.torrebex.doc.kyj_mine.presenter.OrderCountPresenter;
import com.torrebex.doc.kyj_mine.voucher.view.MineCountView;
import com.torrebex.doc.kyj_mine.voucher.model.PatientRecord;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_webview.banner.BannerWebViewActivity;
import com.torrebex.doc.kyj_yzmall.MyOrderActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.ProcessingPointView;
import com.torrebex.doc.widgetview.RoundAngleImageView2;

import java.text.DecimalFormat;
import java.util.List;

public class MallFragment extends BaseFragment implements View.OnClickListener, MineCountView {
    /**
     * Balance source for refreshPoints; while it is null the point views keep whatever text they
     * had.
     */
    public VoucherInfo mallInfo;
    public ProcessingPointView pointView;
    public ProcessingPointView ePointView;
    public TextView titleView;
    public LinearLayout mallLayout;
    private LinearLayout readyToPayLayout;
    private LinearLayout readyToTransLayout;
    private LinearLayout readyToTakeLayout;
    private LinearLayout completeLayout;
    private TextView readyToPayCount;
    private TextView readyToTransCount;
    private TextView readyToTakeCount;
    private TextView completeCount;
    private View rootView;
    private OrderCountPresenter presenter;
    private TextView earnPointButton;
    private LinearLayout bannerLayout;
    private TextView allOrdersButton;
    private TextView understandPointView;
    private TextView understandEPointView;

    /**
     * Picks a target from two banner fields. An empty (trimmed) reason does nothing. A reason that
     * is the literal "null" opens the banner's detail page, unless the birthday is also "null", in
     * which case nothing happens. Any other reason is handed to AppRouter with the phone as title.
     * For example, reason "null" and birthday "x" open the detail page, while reason "/p" goes to
     * the router. The birthday is only read when the reason is "null", and a null reason throws
     * NullPointerException.
     */
    private void openBanner(PatientRecord banner) {
        if (!banner.getReason().trim().equals("")) {
            if (!banner.getReason().trim().equals("null") || !banner.getBirthday().equals("null")) {
                // No target link but detail content: show the banner's detail page
                if (banner.getReason().trim().equals("null") && !banner.getBirthday().equals("null")) {
                    // The detail URL carries the banner id, the session token from BaseApplication
                    // and the stored doctor id, which becomes -1 when none is saved.
                    String orderUrl = "https://admin.labportal.example/client/b/Boos/banner_info/" + banner.getId() + "?token=" + BaseApplication.getToken() + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
                    Intent intent = new Intent(getContext(), BannerWebViewActivity.class);
                    intent.putExtra("pay_url", orderUrl);
                    intent.putExtra("title", banner.getPhone());
                    startActivity(intent);
                } else {
                    AppRouter.route(getContext(), banner.getReason(), banner.getPhone());
                }
            }
        }
    }

    private void openHome(int location) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Needs initViews to have run first, since every view here is bound there; all clicks land in
     * the shared onClick switch.
     */
    private void setListeners() {
        mallLayout.setOnClickListener(this);
        earnPointButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        allOrdersButton.setOnClickListener(this);
        readyToPayLayout.setOnClickListener(this);
        readyToTransLayout.setOnClickListener(this);
        readyToTakeLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        pointView.setOnClickListener(this);
        ePointView.setOnClickListener(this);
        understandPointView.setOnClickListener(this);
        understandEPointView.setOnClickListener(this);
    }

    /**
     * The presenter is created here with this fragment as its view, so reload must not run before
     * this method.
     */
    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_to_mall);
        pointView = (ProcessingPointView) rootView.findViewById(R.id.tv_point);
        ePointView = (ProcessingPointView) rootView.findViewById(R.id.tv_e_point);
        understandPointView = (TextView) rootView.findViewById(R.id.tv_understand_point);
        understandEPointView = (TextView) rootView.findViewById(R.id.tv_understand_epoint);
        mallLayout = (LinearLayout) rootView.findViewById(R.id.ll_mall);
        earnPointButton = (TextView) rootView.findViewById(R.id.tv_to_earn_point);
        allOrdersButton = (TextView) rootView.findViewById(R.id.tv_check_all_order);
        readyToPayLayout = (LinearLayout) rootView.findViewById(R.id.ll_readyToPay);
        readyToTransLayout = (LinearLayout) rootView.findViewById(R.id.ll_readyToTrans);
        readyToTakeLayout = (LinearLayout) rootView.findViewById(R.id.ll_readyTakeDelevery);
        completeLayout = (LinearLayout) rootView.findViewById(R.id.ll_complete);
        readyToPayCount = (TextView) rootView.findViewById(R.id.tv_readyToPay_num);
        readyToTransCount = (TextView) rootView.findViewById(R.id.tv_readyToTrans_num);
        readyToTakeCount = (TextView) rootView.findViewById(R.id.tv_readyTakeDelevery_num);
        completeCount = (TextView) rootView.findViewById(R.id.tv_complete_num);
        bannerLayout = (LinearLayout) rootView.findViewById(R.id.ll_banner);
        presenter = new OrderCountPresenter(this);
    }

    private void openCompletedOrders() {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("key", 4);
        startActivity(intent);
    }

    private void openTakeDeliveryOrders() {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("key", 3);
        startActivity(intent);
    }

    private void openTransOrders() {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("key", 2);
        startActivity(intent);
    }

    private void openPayOrders() {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("key", 1);
        startActivity(intent);
    }

    /**
     * MyOrderActivity receives a "key" extra that differs per opener: 0 here, 1 for to-pay, 2 for
     * to-ship, 3 for to-take and 4 for completed orders.
     */
    private void openAllOrders() {
        Intent intent = new Intent(getActivity(), MyOrderActivity.class);
        intent.putExtra("key", 0);
        startActivity(intent);
    }

    private void openPointGuide() {
        // The token comes from ConfigPrefs "token_id", empty when unset, and the doctor id
        // defaults to -1; the balance guide builds its URL the same way and sends the same
        // activity_tag.
        String servicePath = "http://admin.labportal.example/client/b/shop/contents?token=";
        final String url = servicePath + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("pay_url", url);
        intent.putExtra("title", "了解积分");
        intent.putExtra("activity_tag", "understand_point");
        startActivity(intent);
    }

    private void openBalanceGuide() {
        String servicePath = "http://admin.labportal.example/client/b/user/yi_dian?token=";
        final String url = servicePath + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("pay_url", url);
        intent.putExtra("title", "了解余额");
        intent.putExtra("activity_tag", "understand_point");
        startActivity(intent);
    }

    private void openEPointRecord() {
        Intent intent = new Intent(getContext(), EpointRecordActivity.class);
        startActivity(intent);
    }

    private void openIntegralRecord() {
        Intent intent = new Intent(getContext(), IntegralRecordActivity.class);
        startActivity(intent);
    }

    /**
     * Order matters: views must be bound before reload touches pointView and the presenter, and
     * listeners are attached last, once every view field is set.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_my_mall_fm_layout, container, false);
        initViews();
        reload();
        setListeners();
        return rootView;
    }

    /**
     * Zero hides the badge with INVISIBLE rather than GONE, so the badge keeps its space and the
     * row layout does not shift; the other two badge callbacks follow the same rule.
     */
    @Override
    public void showReadyToPayCount(int count) {
        if (count == 0) {
            readyToPayCount.setVisibility(View.INVISIBLE);
        } else {
            readyToPayCount.setVisibility(View.VISIBLE);
            readyToPayCount.setText(count + "");
        }
    }

    /**
     * Builds the banner rows only while the layout is empty. Once any child exists, later calls
     * leave the rows unchanged, so a new list does not replace an old one.
     */
    @Override
    public void showBanners(final List<PatientRecord> banners) {

        // Banners are only built once
        if (bannerLayout != null && bannerLayout.getChildCount() > 0) {

        } else {
            bannerLayout.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                final PatientRecord banner = banners.get(i);
                View view = View.inflate(getActivity(), R.layout.mine_my_mall_fm_banner_layout, null);
                RoundAngleImageView2 bannerView = (RoundAngleImageView2) view.findViewById(R.id.riv);
                // Absolute http or https addresses are loaded unchanged. Any other address is
                // treated as a path under the portal's files directory, so "/img/a.png" is loaded
                // from files/img/a.png.
                if (banner.getAddress().startsWith("http://") || banner.getAddress().startsWith("https://")) {

                    Glide.with(getActivity())
                            .load(banner.getAddress())
                            .placeholder(R.mipmap.loading4)
                            .into(bannerView);
                } else {

                    Glide.with(getActivity())
                            .load("http://admin.labportal.example/files" + banner.getAddress())
                            .placeholder(R.mipmap.loading4)
                            .into(bannerView);
                }

                // Each listener captures its own final banner, so a tap opens the banner of that
                // row rather than the last one in the loop.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openBanner(banner);
                    }
                });

                bannerLayout.addView(view);
            }
        }
    }

    @Override
    public void showReadyToTransCount(int count) {
        if (count == 0) {
            readyToTransCount.setVisibility(View.INVISIBLE);
        } else {
            readyToTransCount.setVisibility(View.VISIBLE);
            readyToTransCount.setText(count + "");
        }
    }

    /**
     * An empty title removes the view from layout with GONE; a null title throws
     * NullPointerException.
     */
    public void setTitle(String title) {
        if (!title.equals("")) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReadyToTakeCount(int count) {
        if (count == 0) {
            readyToTakeCount.setVisibility(View.INVISIBLE);
        } else {
            readyToTakeCount.setVisibility(View.VISIBLE);
            readyToTakeCount.setText(count + "");
        }
    }

    /**
     * The two values go to crossed views: getUpdateTime, formatted with grouping and no decimals,
     * fills pointView, and getAmount, formatted with two decimals, fills ePointView. For example,
     * amount 1234.5 shows "1,234.50" and updateTime 5000 shows "5,000". The earn-points button is
     * visible only when getUpdateTime is exactly 0.
     */
    public void refreshPoints() {
        if (mallInfo != null) {
            DecimalFormat format1 = new DecimalFormat(",##0.00");
            String point = format1.format(mallInfo.getAmount());
            DecimalFormat format2 = new DecimalFormat(",##0");
            String ePoint = format2.format(mallInfo.getUpdateTime());
            pointView.setText("" + ePoint);
            ePointView.setText("" + point);

            if (mallInfo.getUpdateTime() == 0) {
                earnPointButton.setVisibility(View.VISIBLE);
            } else {
                earnPointButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Balances refresh at once from mallInfo, and the order counts are requested from the
     * presenter, which answers through the show callbacks.
     */
    public void reload() {
        refreshPoints();
        presenter.loadOrderCount();
    }

    /**
     * The earn button and the point explainer share the point guide. tv_point opens the integral
     * record and tv_e_point opens the ePoint record. Ids without a case do nothing.
     */
    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.tv_to_mall:
                openHome(2);
                break;
            case R.id.tv_check_all_order:
                openAllOrders();
                break;
            case R.id.tv_to_earn_point:
            case R.id.tv_understand_point:
                openPointGuide();
                break;
            case R.id.tv_understand_epoint:
                openBalanceGuide();
                break;
            case R.id.tv_e_point:
                openEPointRecord();
                break;
            case R.id.tv_point:
                openIntegralRecord();
                break;
            case R.id.ll_readyToPay:
                openPayOrders();
                break;
            case R.id.ll_readyToTrans:
                openTransOrders();
                break;
            case R.id.ll_readyTakeDelevery:
                openTakeDeliveryOrders();
                break;
            case R.id.ll_complete:
                openCompletedOrders();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops pending presenter work from calling back into a
        // fragment that is being torn down.
        presenter.cancel();
        super.onDestroy();
    }
}
