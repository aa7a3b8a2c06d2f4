/*
 * Binds a list of GoodsItem objects to grid cards. Each card shows a cover image, a name, the
 * stock and a price line built from points, price and original price, and tapping it opens
 * GoodsDetailActivity with the item's id. The adapter keeps the list reference it was given as the
 * public goodsList, so any caller that appends to it must then call notifyDataSetChanged.
 * displayType matters only when points, price and original price are all zero, and it picks which
 * text view shows the free-form price text.
 */
package com.torrebex.doc.kyj_mall.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.goods_detail.activity.GoodsDetailActivity;
import com.torrebex.doc.widgetview.CustomRoundAngleImageView;
import com.torrebex.doc.widgetview.MaxLinesTextView;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsCardAdapter extends BaseAdapter {
    /**
     * This is the same list object the caller passed in, not a copy; getCount treats null as
     * empty, but getGoodsItem needs it non-null.
     */
    public List<GoodsItem> goodsList;
    private Context context;
    private final int displayType;

    /**
     * 创建Adapter, 显示商品选项.
     *
     * @param goodsList   商品列表
     * @param context     上下文
     * @param displayType 显示类型，为3时价格说明显示在tv_e_point中
     */

    public GoodsCardAdapter(List<GoodsItem> goodsList, Context context, int displayType) {
        this.goodsList = goodsList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.displayType = displayType;
    }

    public GoodsItem getGoodsItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoodsItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder as its tag; only a fresh inflation
        // builds a new holder and stores it with setTag.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            if (holder == null) {

                convertView = inflater.inflate(R.layout.mall_goods_card2, null);
                holder = new ViewHolder(convertView, position);
            }
            convertView.setTag(holder);
        }
        GoodsItem goodsItem = getGoodsItem(position);
        // thumbnail(0.01f) first shows a copy at 1% of the size while the full cover loads;
        // loading3 is shown both while loading and on error.
        Glide.with(context).load(goodsItem.getCover()).thumbnail(0.01f).error(R.mipmap.loading3).placeholder(R.mipmap.loading3).into(holder.cover);
        holder.title.setText(goodsItem.getName());
        holder.stock.setText("库存 " + goodsItem.getStock()); //库存

        // Price line examples: points 0 and price 12.5 give "12.50 元", points 300 and price 0 give
        // "300 积分", and points 300 and price 12.5 give "300 积分+12.50 元"; the long cast drops any
        // fraction of points.
        if (goodsItem.getPoints() == 0) {
            //额度：0.00元
            holder.price.setText(String.format("%.2f", goodsItem.getPrice()) + " 元");
        } else if (goodsItem.getPrice() == 0) {
            //额度：xX积分
            holder.price.setText((long) (goodsItem.getPoints()) + " 积分");
        } else {
            //额度：xX积分 + 0.00元
            holder.price.setText((long) (goodsItem.getPoints()) + " 积分" + "+" + String.format("%.2f", goodsItem.getPrice()) + " 元");
        }
        // Visibility is set in both branches because the card may be recycled from an item whose
        // price line was hidden.
        if (goodsItem.getPoints() == 0 && goodsItem.getPrice() == 0) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);//设置Visibility属性

        }


        // Groups thousands and keeps two decimals, e.g. 1234.5 becomes "1,234.50"; a zero original
        // price hides this second line.
        String pattern = ",##0.00";
        DecimalFormat df = new DecimalFormat(pattern);

        String format = df.format(goodsItem.getOriginalPrice());
        if (goodsItem.getOriginalPrice() != 0) {
            holder.pointText.setVisibility(View.VISIBLE);//设置Visibility属性
            holder.pointText.setText(format + " 元");
        } else {
            holder.pointText.setVisibility(View.GONE);//设置Visibility属性
        }

        // The server-supplied price text appears only when all three amounts are zero. It goes in
        // tv_price unless displayType is 3, and then in tv_e_point, overriding the hidden states
        // set above.
        if (goodsItem.getPoints() == 0 && goodsItem.getPrice() == 0 && goodsItem.getOriginalPrice() == 0) {
            if (displayType != 3) {
                holder.price.setVisibility(View.VISIBLE);//设置Visibility属性
                holder.price.setText(goodsItem.getPriceText());
            } else {
                holder.pointText.setVisibility(View.VISIBLE);//设置Visibility属性

                holder.pointText.setText(goodsItem.getPriceText());
            }
        }


        //点击跳转商品详情
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at click time by the position captured for this bind, and
                // its id is sent as the "goods_id" extra.
                GoodsItem order = goodsList.get(position);
                Intent intent = new Intent(context, GoodsDetailActivity.class);

                intent.putExtra("goods_id", order.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the card's child views so that recycled cards skip findViewById; position holds the
     * value from when the holder was created.
     */
    public class ViewHolder implements View.OnClickListener {
        public View itemView;
        public CustomRoundAngleImageView cover;
        public MaxLinesTextView title;
        public TextView stock;
        public TextView price;
        public TextView pointText;
        public LinearLayout card;
        public int position;

        public ViewHolder(View view, final int position) {
            itemView = view;
            cover = (CustomRoundAngleImageView) itemView.findViewById(R.id.img_icon);
            title = itemView.findViewById(R.id.tv_title);
            stock = itemView.findViewById(R.id.tv_stock);
            price = itemView.findViewById(R.id.tv_price);
            pointText = itemView.findViewById(R.id.tv_e_point);
            card = itemView.findViewById(R.id.goods_card);
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.goods_card:
                    GoodsItem goodsItem = goodsList.get(position);
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", goodsItem.getId());
                    context.startActivity(intent);

                    break;
                default:

                    break;
            }
        }
    }


}
