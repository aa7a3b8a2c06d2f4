/*
 * Shows a monthly fee total in a screen fragment. On creation it finds its views, builds a
 * presenter bound to itself and asks it to load. The presenter reports back through showEarnings,
 * which caches the item, saves two of its values to preferences, formats the amount and sets
 * whether the earnings row is visible. Tapping the row opens a detail screen.
 */
package com.torrebex.doc.kyj_mine.b.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragment;
import com.torrebex.doc.kyj_mine.count.MineCountDetailActivity;
import com.torrebex.doc.kyj_mine.presenter.OrderInfoContract;
import com.torrebex.doc.kyj_mine.presenter.OrderInfoPresenter;
import com.torrebex.doc.kyj_mine.voucher.view.MineInfoView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherItem;
import com.torrebex.doc.tools.ConfigPrefs;

import java.text.DecimalFormat;

public class EarnFragment extends BaseFragment implements View.OnClickListener, MineInfoView {
    public RelativeLayout earningsLayout;
    /**
     * Last item received by showEarnings; while null, onClick opens nothing.
     */
    public VoucherItem earnings;
    public TextView totalFeeView;
    public VoucherInfo doctorInfo;
    private View rootView;
    private OrderInfoContract presenter;
    public TextView monthTotalLabel;

    private void setListeners() {
        earningsLayout.setOnClickListener(this);
    }

    private void initViews() {
        presenter = new OrderInfoPresenter(this);
        monthTotalLabel = (TextView) rootView.findViewById(R.id.tv_total_name);
        totalFeeView = (TextView) rootView.findViewById(R.id.tv_total_inspection_fee);
        earningsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_earnings);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_my_earn_fm_layout, container, false);
        // Views and presenter must exist before refreshTotal, which writes to the label and calls
        // the presenter.
        initViews();
        refreshTotal();
        setListeners();
        return rootView;
    }
    @Override
    public void showEarnings(VoucherItem earnings) {
        // Without doctorInfo the whole update is skipped, including caching the item.
        if (doctorInfo != null) {
            if (doctorInfo.getExtra().equals("A")) {
                earningsLayout.setVisibility(View.VISIBLE);
            } else if (doctorInfo.getExtra().equals("B")) {
                earningsLayout.setVisibility(View.VISIBLE);
            } else if (doctorInfo.getExtra().equals("C")) {
                earningsLayout.setVisibility(View.VISIBLE);
            } else if (doctorInfo.getExtra().equals("D")) {
                earningsLayout.setVisibility(View.GONE);
            }
            this.earnings = earnings;

            // The amount comes from getLinkUrl and the points from getImageUrl; both are saved
            // under these keys.
            ConfigPrefs.saveString("user_count_money",earnings.getLinkUrl());
            ConfigPrefs.saveString("user_count_point",earnings.getImageUrl());

            // Two decimals with grouping, e.g. "12345.6" becomes "12,345.60" (separators follow
            // the default locale); a null or non-numeric value makes parseDouble throw.
            DecimalFormat format2 = new DecimalFormat(",##0.00");
            String totalFee = format2.format(Double.parseDouble(earnings.getLinkUrl()));

            monthTotalLabel.setText("本月累计检验费");

            totalFeeView.setText(totalFee);
            // Final visibility: hidden only for "D", and shown for any other code.
            earningsLayout.setVisibility(doctorInfo.getExtra().equals("D") ? View.GONE : View.VISIBLE);
        }
    }

    public void refreshTotal() {
        monthTotalLabel.setText("本月累计检验费");
        // Shown before data arrives; showEarnings may hide it later.
        earningsLayout.setVisibility(View.VISIBLE);
        loadEarnings();
    }

    public void loadEarnings() {
            presenter.loadOrder();
    }



    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.rl_my_earnings:
                if (earnings != null) {
                    Intent intent = new Intent(getContext(), MineCountDetailActivity.class);
                    // The item's title is sent as the order id.
                    intent.putExtra("order_id", earnings.getTitle());
                    startActivity(intent);
                }
                break;
        }
    }
}
