package com.torrebex.doc.kyj_mine.gift_voucher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.kyj_mine.gift_voucher.activity.VoucherUseProjectActivity;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;

import java.util.List;

/**
 * Binds a list of Voucher objects to gift-card rows. The tab type string chooses the color scheme
 * and the voucher's own type (1, 2 or 3) chooses the icon and note text. Each row can be expanded
 * to show its note: the arrow toggles the voucher's checked flag and rebinds the list. A separate
 * button opens VoucherUseProjectActivity.
 */
public class VoucherAdapter extends BaseAdapter {
    /**
     * Public and read directly by getView and the click listeners; an index used here must be
     * below getCount.
     */
    public List<Voucher> vouchers;
    private LayoutInflater inflater;
    private Context context;
    private String type;

    public VoucherAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Voucher getVoucher(int position) {
        return vouchers.get(position);
    }

    /**
     * Must be called with a non-null value before the first getView, because getView calls
     * type.equals and would throw a NullPointerException on null. Values other than "1", "2" and
     * "3" leave the card images as they are.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the given list reference without calling notifyDataSetChanged, so the caller must do
     * that to refresh the list.
     */
    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before any data arrives.
        return vouchers == null ? 0 : vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return getVoucher(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mine_voucher_item, null);
                holder = new ViewHolder(convertView);
            }
            convertView.setTag(holder);
        }

        holder.title.setText(getVoucher(position).getConvertCode());
        // The date line joins the two values with " - ", so a createAt of A and an endTime of B
        // shows "A - B".
        holder.useDate.setText(getVoucher(position).getCreateAt() + " - "
                + getVoucher(position).getEndTime());

        holder.useDate.setVisibility(View.VISIBLE);

        // The expand arrow is shown only for type 2 vouchers; for other types it is GONE, so their
        // note cannot be opened from the row.
        if (getVoucher(position).getType() == 2) {
            holder.showAlertIcon.setVisibility(View.VISIBLE);
        } else {
            holder.showAlertIcon.setVisibility(View.GONE);
        }

        // 根据type的不同，选着不同的背景
        if (type.equals("1")) {
            // On tab "1" each voucher is colored by its own type: type 1 blue, type 2 yellow, type
            // 3 red. Any other type value matches no branch and leaves the images unchanged.
            if (getVoucher(position).getType() == 1) {
                holder.infoLayout.setBackgroundResource(R.mipmap.voucher_blue);
                holder.typeIcon.setImageResource(R.mipmap.voucher_blue_type);
                holder.voucherLine.setImageResource(R.mipmap.voucher_blue_line);
            } else if (getVoucher(position).getType() == 2) {
                holder.infoLayout.setBackgroundResource(R.mipmap.voucher_yellow);
                holder.typeIcon.setImageResource(R.mipmap.voucher_yellow_type);
                holder.voucherLine.setImageResource(R.mipmap.voucher_yellow_line);
            } else if (getVoucher(position).getType() == 3) {
                holder.infoLayout.setBackgroundResource(R.mipmap.voucher_red);
                holder.typeIcon.setImageResource(R.mipmap.voucher_red_type);
                holder.voucherLine.setImageResource(R.mipmap.voucher_red_line);
            }
        } else if (type.equals("2")) {
            // 图片是深灰色
            holder.infoLayout.setBackgroundResource(R.mipmap.voucher_gray);
            // On tab "2" the card and divider are always gray, the icon is chosen by type, and
            // useIcon is made visible for types 1 to 3.
            holder.voucherLine.setImageResource(R.mipmap.voucher_gray_line);
            if (getVoucher(position).getType() == 1) {
                holder.typeIcon.setImageResource(R.mipmap.voucher_gray_type1);
                holder.useIcon.setVisibility(View.VISIBLE);
            } else if (getVoucher(position).getType() == 2) {
                holder.typeIcon.setImageResource(R.mipmap.voucher_gray_type2);
                holder.useIcon.setVisibility(View.VISIBLE);
            } else if (getVoucher(position).getType() == 3) {
                holder.typeIcon.setImageResource(R.mipmap.voucher_gray_type3);
                holder.useIcon.setVisibility(View.VISIBLE);
            }
        } else if (type.equals("3")) {
            // 图片是深灰色
            holder.infoLayout.setBackgroundResource(R.mipmap.voucher_gray);
            // Tab "3" uses the same gray card and icons as tab "2" but does not change useIcon.
            holder.voucherLine.setImageResource(R.mipmap.voucher_gray_line);
            if (getVoucher(position).getType() == 1) {
                holder.typeIcon.setImageResource(R.mipmap.voucher_gray_type1);
            } else if (getVoucher(position).getType() == 2) {
                holder.typeIcon.setImageResource(R.mipmap.voucher_gray_type2);
            } else if (getVoucher(position).getType() == 3) {
                holder.typeIcon.setImageResource(R.mipmap.voucher_gray_type3);
            }
        }

        // The amount string is parsed as a double and cast to long, which cuts off the fraction:
        // "12.8" shows as "12". Text that is not a number throws NumberFormatException.
        holder.money.setText("" + (long)Double.parseDouble(getVoucher(position).getPaysetCoupon()));
        holder.money.getPaint().setFakeBoldText(true);
        // This overrides the title set at the top of the method: type 3 vouchers show their name,
        // all other types the convert code.
        if (getVoucher(position).getType() == 3) {
            holder.title.setText(getVoucher(position).getName());
        } else {
            holder.title.setText(getVoucher(position).getConvertCode());
        }

        // The checked flag on the Voucher holds the expanded state, so it lasts across recycling:
        // expanded rows show the note and an up arrow, collapsed rows a down arrow.
        if (vouchers.get(position).isChecked()) {
            holder.alertContent.setVisibility(View.VISIBLE);
            holder.showAlertIcon.setImageResource(R.mipmap.voucher_up);
        } else {
            holder.alertContent.setVisibility(View.GONE);
            holder.showAlertIcon.setImageResource(R.mipmap.voucher_down);
        }

        // 点击切换提示信息的展开状态
        holder.showAlertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag of the voucher at the captured position. The listener is set
                // again on every bind, so the position always matches the row's current voucher.
                if (vouchers.get(position).isChecked()) {
                    vouchers.get(position).setChecked(false);
                } else {
                    vouchers.get(position).setChecked(true);
                }
                // Rebinds all visible rows, so the tapped row is redrawn with its new expanded or
                // collapsed state.
                notifyDataSetChanged();
            }
        });

        // 查看项目
        holder.lookProjectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the activity with no extras, so it is given nothing that identifies the
                // tapped voucher. The context passed to the constructor is used as-is, which suits
                // an Activity context.
                context.startActivity(new Intent(context, VoucherUseProjectActivity.class));
            }
        });

        // Types 1 and 2 get fixed notes. Type 3 builds HTML from the voucher's own name and info.
        // Any other type sets no text, so a recycled row keeps its old note.
        if (getVoucher(position).getType() == 1) {
            holder.alertMessage.setText("抵扣检验费，每笔订单限用1张，仅可用于常规项目，活动产品、基因项目不可使用。");
        }else if (getVoucher(position).getType() == 2) {
            holder.alertMessage.setText("抵扣检验费，每笔订单限用1张，仅可用于基因项目，活动产品不可使用。");
        }else if (getVoucher(position).getType() == 3) {
            // For name N and info I, this gives "<font color='#333333'>N：</font>I". Html.fromHtml
            // renders the name in that color and also parses any markup inside I.
            String bef = "<font color='#333333'>" + getVoucher(position).getName() + "：" + "</font>";
            String all = bef + getVoucher(position).getInfo();
            holder.alertMessage.setText(Html.fromHtml(all));
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and then stored as the
     * row's tag for reuse.
     */
    public class ViewHolder {
        public View rootView;

        // 查看项目
        public ImageView lookProjectButton, moneyIcon, useIcon, showAlertIcon, typeIcon, voucherLine;
        public LinearLayout messageLayout, infoLayout, cardLayout, alertContent;
        public TextView title, useDate, alertMessage, money;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            lookProjectButton = (ImageView) rootView.findViewById(R.id.iv_look_project);

            alertContent = (LinearLayout) rootView.findViewById(R.id.ll_alert_content);
            showAlertIcon = (ImageView) rootView.findViewById(R.id.iv_show_alert);
            messageLayout = (LinearLayout) rootView.findViewById(R.id.ll_msg);
            moneyIcon = (ImageView) rootView.findViewById(R.id.iv_money);
            typeIcon = (ImageView) rootView.findViewById(R.id.iv_type);
            title = (TextView) rootView.findViewById(R.id.tv_title);
            useDate = (TextView) rootView.findViewById(R.id.tv_use_date);
            alertMessage = (TextView) rootView.findViewById(R.id.tv_alert_msg);
            money = (TextView) rootView.findViewById(R.id.tv_money);
            infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_info);
            cardLayout = (LinearLayout) rootView.findViewById(R.id.ll_card);
            useIcon = (ImageView) rootView.findViewById(R.id.iv_use);
            voucherLine = (ImageView) rootView.findViewById(R.id.iv_voucher_line);
        }
    }

}
