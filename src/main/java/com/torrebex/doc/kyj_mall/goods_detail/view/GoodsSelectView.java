/*
 * Declares goods-page callbacks: show one goods item, show a user summary and set the favourite
 * state.
 */
package com.torrebex.doc.kyj_mall.goods_detail.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;
import com.torrebex.doc.kyj_mine.voucher.model.UserBrief;

public interface GoodsSelectView extends BaseView {
    void showGoods(GoodsItem goods);

    void showMineItem(UserBrief users);

    void setFavorite(boolean isCollect);
}
