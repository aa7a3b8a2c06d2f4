/*
 * Renders each collected GoodsItem as an inflated card. The price text is built from points, price
 * and original price. One of the exchange, earn-points or off-shelf panels is chosen by comparing
 * the cached user points with the item's points. Buttons open the goods detail page or a points
 * web page. In edit mode those panels give way to a checkbox, and every toggle recounts whether
 * all items are selected and reports it to OnSelectionListener. The user's points are read once
 * from ConfigPrefs at construction, so later balance changes show only in a new adapter.
 */
package com.torrebex.doc.kyj_mall.my_collection.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.goods_detail.activity.GoodsDetailActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import java.text.DecimalFormat;
import java.util.List;

/**
 * List adapter for collected goods; in edit mode the selected flag on each item acts as its
 * selection mark.
 */
public class GoodsCardAdapter extends BaseAdapter {
    /**
     * Not copied: the caller's list is the one that addGoods appends to and whose selection flags
     * are changed.
     */
    public List<GoodsItem> goods;
    private Context context;
    private OnSelectionListener listener;
    /**
     * Read once in the constructor; getView compares it with each item's points.
     */
    private long userPoints = 0L;
    private boolean editMode = false;
    private LayoutInflater inflater;

    public GoodsCardAdapter(List<GoodsItem> goods, Context context) {
        this.goods = goods;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        userPoints = ConfigPrefs.getLong("user_point", 0L);
    }

    /**
     * Takes a list position; an out-of-range position throws IndexOutOfBoundsException.
     */
    public GoodsItem getGoods(int id){
        return goods.get(id);
    }

    public interface OnSelectionListener {
        void onSelectionChanged(boolean selectAll);
    }

    /*
     * 动态设置ListView的高度 @param listView
     */
    public void fixListViewHeight(ListView listView) {
        // Works on whatever adapter the given ListView holds. It builds every row once and
        // measures it with unspecified bounds (measure(0, 0)), then adds the divider gaps.
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 200 px with a 2 px divider give 600 + 2 * 2 = 604.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Appends into the shared list and then refreshes all rows.
     */
    public void addGoods(List<GoodsItem> goodsLists){
        for (GoodsItem goodsItem : goodsLists){
            goods.add(goodsItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every selection flag whether entering or leaving edit mode, so each switch starts
     * with nothing selected.
     */
    public void setEditMode(boolean isEdit){
        for (int i = 0; i < goods.size(); i++) {
            goods.get(i).setSelected(false);
        }
        this.editMode = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (goods == null) ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row starts from fresh views whose visibilities come
        // from the layout; this is why no branch below has to reset them.
        View view = inflater.inflate(R.layout.mall_my_col_goods_card, null);
        // This local shadows the goods field, which is why the listeners below reach the list
        // through GoodsCardAdapter.this.goods.
        GoodsItem goods = getGoods(position);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvStock = (TextView) view.findViewById(R.id.tv_stock);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvStillNeedPoint = (TextView) view.findViewById(R.id.tv_still_need_point);
        RelativeLayout rlExchange = (RelativeLayout) view.findViewById(R.id.rl_exchange);
        RelativeLayout rlEarnPoints = (RelativeLayout) view.findViewById(R.id.rl_earn_points);
        RelativeLayout undercarriage = (RelativeLayout) view.findViewById(R.id.rl_undercarriage);
        LinearLayout goodsCard = (LinearLayout) view.findViewById(R.id.goods_card);
        Button btnExchange = (Button) view.findViewById(R.id.btn_to_exchange);
        Button btnEarnPoints = (Button) view.findViewById(R.id.btn_earn_points);
        final CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
        // 加载网络图片
        Glide.with(context)
                .load(goods.getCover())
                .thumbnail(0.01f)
                .error(R.mipmap.img_err)
                .placeholder(R.mipmap.img_loding)
                .into(imgIcon);
        tvTitle.setText(goods.getName());
        tvStock.setText("库存 " + goods.getStock());
        // 价格显示
        if (goods.getPoints() == 0D) {
            // Points 0 and price 12.5 give "12.50" with the currency suffix. Points 300 and price
            // 0 give "300" with the points suffix. Points 300 and price 5 join both with a plus.
            // Points are cast to long, so 300.7 shows as 300.
            tvPrice.setText(String.format("%.2f", goods.getPrice()) + "元");
        } else {
            if (goods.getPrice() == 0D) {
                tvPrice.setText((long) goods.getPoints() + "积分");
            } else {
                tvPrice.setText((long) goods.getPoints() + "积分" + "+" +String.format("%.2f", goods.getPrice()) + "元");
            }
        }
        // 下架
        if (goods.getSales() == -1) {
            // A sales value of -1 shows the off-shelf overlay and greys the texts; neither the
            // exchange nor the earn panel is shown.
            undercarriage.setVisibility(View.VISIBLE);
            tvPrice.setTextColor(context.getResources().getColor(R.color.appoint_text_gray));
            tvTitle.setTextColor(context.getResources().getColor(R.color.appoint_text_gray));
            tvStock.setTextColor(context.getResources().getColor(R.color.appoint_text_gray));
        }
        /// 积分够则兑换，不够赚积分
        else if (userPoints >= goods.getPoints()) {
            // Example: a balance of 500 against an item needing 800 shows the earn panel with 300
            // still needed.
            rlExchange.setVisibility(View.VISIBLE);
        } else {
            // The difference is cast to long, so a fractional remainder is dropped.
            tvStillNeedPoint.setText("" + (long) (goods.getPoints() - userPoints));
            rlEarnPoints.setVisibility(View.VISIBLE);
        }
        //兑换隐藏判断
        DecimalFormat df = new DecimalFormat("##0.00");
        // The pattern always gives two decimals and at least one integer digit (5 → 5.00, 0.5 →
        // 0.50), using the default locale's symbols.
        String s = df.format(goods.getOriginalPrice());
        // These later checks overwrite or extend the price text set above whenever an original
        // price is present.
        if (goods.getPrice() == 0 && goods.getPoints() == 0 && goods.getOriginalPrice() != 0){
            // Example: price 0, points 0 and original price 59 show "59.00 元" in the highlight
            // colour with both panels hidden; price 10 with original price 59 appends " + 59.00 元"
            // to the earlier text.
            tvPrice.setText(s + " 元");
            tvPrice.setTextColor(context.getResources().getColor(R.color.yidian_add));
            rlExchange.setVisibility(View.GONE);
            rlEarnPoints.setVisibility(View.GONE);
        }else if (goods.getOriginalPrice() != 0){
            tvPrice.setText(tvPrice.getText() + " + "+ s + " 元");
        }

        //积分、价格、原价都为0时，显示价格文字
        if (goods.getPoints() == 0 && goods.getPrice() == 0 && goods.getOriginalPrice() == 0){
            // The exchange panel may have been shown earlier because the balance covers zero
            // points, so it is hidden again before the item's own price text is used.
            rlExchange.setVisibility(View.GONE);
            tvPrice.setText(goods.getPriceText());
            tvPrice.setTextColor(context.getResources().getColor(R.color.light_yellow3));
        }

        // 兑换
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The item is looked up again at click time by position rather than through the
                // captured local.
                intent.putExtra("goods_id", getGoods(position).getId());
                context.startActivity(intent);
            }
        });
        // 赚积分
        btnEarnPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored token and user id, falling back to an empty token and -1, and
                // passes the page to WebViewActivity under the "pay_url" extra.
                String points_url = "https://admin.pointsmall.example/client/b/shop/contents?" + "token=" + ConfigPrefs.getString("token_id", "") + "&doctor_id=" + ConfigPrefs.getLong("user_doc_id", -1L);
                Intent intent_cash = new Intent(context, WebViewActivity.class);
                intent_cash.putExtra("pay_url", points_url);
                intent_cash.putExtra("title", "了解积分");
                context.startActivity(intent_cash);
            }
        });
        // 选择
        goodsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // setChecked here also fires the checkbox listener set below, so each tap sets
                    // the flag twice and calls onSelectionChanged twice with the same value.
                    if (getGoods(position).isSelected()) {
                        GoodsCardAdapter.this.goods.get(position).setSelected(false);
                        cbCheck.setChecked(false);
                    } else {
                        GoodsCardAdapter.this.goods.get(position).setSelected(true);
                        cbCheck.setChecked(true);
                    }
                    // Starts true and turns false on the first unselected item; for example, three
                    // items with two selected report false.
                    boolean allSelected = true;
                    for (GoodsItem item : GoodsCardAdapter.this.goods) {
                        allSelected = !item.isSelected() ? false : allSelected;
                    }
                    listener.onSelectionChanged(allSelected);
                } else {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", getGoods(position).getId());
                    context.startActivity(intent);
                }
            }
        });

        // In edit mode the checkbox is the only control left, so all three panels, including the
        // off-shelf overlay, are hidden.
        if (editMode) {
            cbCheck.setVisibility(View.VISIBLE);
            undercarriage.setVisibility(View.GONE);
            rlExchange.setVisibility(View.GONE);
            rlEarnPoints.setVisibility(View.GONE);
        }else{
            cbCheck.setVisibility(View.GONE);
        }
        // The checked state is restored before the listener is attached, so binding a row does not
        // report a selection change.
        cbCheck.setChecked(getGoods(position).isSelected());
        cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Direct checkbox taps update the shared flag as well, keeping it and the item's
                // selection in step.
                GoodsCardAdapter.this.goods.get(position).setSelected(isChecked);
                boolean allSelected = true;
                for (GoodsItem item : GoodsCardAdapter.this.goods) {
                    allSelected = !item.isSelected() ? false : allSelected;
                }
                listener.onSelectionChanged(allSelected);
            }
        });
        return view;
    }
}
