/*
 * Shows one goods and lets the doctor pick a spec, collect it or go on to exchange. onCreate binds
 * the views and starts both the goods load and the balances load. showGoods builds one radio
 * button per spec with ids 1 to n, so any checked id minus one indexes the spec list in both
 * onCheckedChanged and the exchange click. The goods field stays null until showGoods runs, and
 * every handler that reads it checks for that first. The collected flag mirrors the last
 * setFavorite call, so a tap on collect always asks for the opposite of what is shown.
 */
package com.torrebex.doc.kyj_mall.goods_detail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mall.goods_detail.model.Order;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.GoodsContract;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.GoodsPresenter;
import com.torrebex.doc.kyj_mall.goods_detail.view.GoodsSelectView;
import com.torrebex.doc.kyj_mall.my_collection.activity.MyCollectionActivity;
import com.torrebex.doc.kyj_mine.voucher.model.UserBrief;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.text.DecimalFormat;

/**
 * 商品详情: the goods of the goods_id extra with its gallery, specs and description, the collect
 * toggle and the doctor's points; exchange opens FillOrderActivity for the chosen spec.
 * GoodsPresenter parses the goods into a GoodsItem: tags are the gallery images, enabled is
 * is_collect; each spec is an Order whose goodsId is the spec id, orderNo its name, totalPrice its
 * points, price its cash, discount its e-points and count its stock.
 */
public class GoodsDetailActivity extends BaseActivity implements GoodsSelectView, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private GoodsContract presenter;
    private long goodsId;
    private GoodsItem goods;
    private boolean collected;

    private Banner gallery;
    private TextView nameText;
    private TextView priceText;
    private TextView stockText;
    private TextView pointsText;
    private TextView collectButton;
    private TextView contentText;
    private RadioGroup specGroup;
    private Button exchangeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_goods_detail_layout);
        ((TextView) findViewById(R.id.tv_top_title)).setText("商品详情");
        gallery = (Banner) findViewById(R.id.banner);
        nameText = (TextView) findViewById(R.id.tv_goods_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        stockText = (TextView) findViewById(R.id.tv_stock);
        pointsText = (TextView) findViewById(R.id.tv_my_point);
        collectButton = (TextView) findViewById(R.id.tv_collect);
        contentText = (TextView) findViewById(R.id.tv_content);
        specGroup = (RadioGroup) findViewById(R.id.rg_spec);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_my_collection).setOnClickListener(this);
        collectButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // The order form reads the balances havePoint stores, so exchange waits for them.
        exchangeButton.setEnabled(false);
        specGroup.setOnCheckedChangeListener(this);

        // Without a goods_id extra this is -1, which is passed on to the presenter unchanged.
        goodsId = getIntent().getLongExtra("goods_id", -1);
        presenter = new GoodsPresenter(this);
        presenter.loadGoods(goodsId);
        presenter.loadPoints();
    }

    @Override
    public void showGoods(GoodsItem goods) {
        // Stored before any spec button is checked: specGroup.check below fires onCheckedChanged,
        // and that returns early while goods is still null.
        this.goods = goods;
        nameText.setText(goods.getName());
        contentText.setText(Html.fromHtml(goods.getDescription()));
        gallery.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                Glide.with(context).load((String) path).placeholder(R.mipmap.img_loding)
                        .error(R.mipmap.img_err).into((ImageView) imageView);
            }
        }).setImages(goods.getTags()).start();
        // Clears the buttons of any earlier showGoods so the specs are not added twice.
        specGroup.removeAllViews();
        for (int i = 0; i < goods.getSpecs().size(); i++) {
            RadioButton specButton = (RadioButton) View.inflate(this, R.layout.mall_goods_spec_item, null);
            // Ids start at 1 because -1 is RadioGroup's no-selection id; the third spec gets id 3
            // and is read back as index 2.
            specButton.setId(i + 1);
            specButton.setText(goods.getSpecs().get(i).getOrderNo());
            specGroup.addView(specButton);
        }
        setFavorite(goods.isEnabled());
        // Selects the first spec, and the change callback fills in its price and stock.
        specGroup.check(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 is the id a cleared group reports, so a cleared selection leaves the price and stock
        // as they are.
        if (goods == null || checkedId < 1) {
            return;
        }
        Order spec = goods.getSpecs().get(checkedId - 1);
        // Joins the non-zero parts with "+": totalPrice 500, price 12.5 and discount 0 give "500
        // 积分+12.50 元".
        String price = "";
        if (spec.getTotalPrice() != 0) {
            // The cast to long drops any fraction of the points.
            price = (long) spec.getTotalPrice() + " 积分";
        }
        if (spec.getPrice() != 0) {
            price += (price.isEmpty() ? "" : "+") + String.format("%.2f", spec.getPrice()) + " 元";
        }
        if (spec.getDiscount() != 0) {
            // The pattern always prints two decimals, so 3.5 shows as 3.50.
            price += (price.isEmpty() ? "" : "+") + new DecimalFormat("##0.00").format(spec.getDiscount()) + " 元余额";
        }
        // When all three amounts are zero, the goods' own price text is shown instead.
        priceText.setText(price.isEmpty() ? goods.getPriceText() : price);
        stockText.setText("库存 " + spec.getCount());
    }

    @Override
    public void showMineItem(UserBrief user) {
        // id carries the points balance and name the e-point balance (havePoint's data and EData).
        pointsText.setText("我的积分 " + user.getId() + "    余额 " + user.getName() + " 元");
        // Exchange is allowed only from here on, once the balances have arrived.
        exchangeButton.setEnabled(true);
    }

    @Override
    public void setFavorite(boolean isCollect) {
        // Kept so the next collect tap can send the opposite state.
        collected = isCollect;
        collectButton.setText(isCollect ? "已收藏" : "收藏");
        collectButton.setSelected(isCollect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_collect:
                // Sends the opposite of the state last shown. The label changes only when
                // setFavorite is called again.
                presenter.toggleCollect(goodsId, !collected);
                break;
            case R.id.tv_my_collection:
                startActivity(new Intent(this, MyCollectionActivity.class));
                break;
            case R.id.btn_exchange:
                // Before showGoods there are no specs to pick from, so the tap does nothing.
                if (goods != null) {
                    Intent intent = new Intent(this, FillOrderActivity.class);
                    intent.putExtra("goods_id", goodsId);
                    // Sends the spec's own id, which the spec keeps in goodsId, alongside the
                    // goods id.
                    intent.putExtra("spec_id", goods.getSpecs().get(specGroup.getCheckedRadioButtonId() - 1).getGoodsId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }
}
