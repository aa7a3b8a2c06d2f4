package com.torrebex.doc.kyj_mall.goods.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;

import java.util.List;

/**
 * View side of the goods list: the page position first, then the goods of that page.
 */
public interface OrderListListener extends BaseView {
    void onOrderListLoaded(List<GoodsItem> goodsItemList);

    /**
     * Gives the position of the page whose goods onOrderListLoaded delivers next.
     */
    void onPageChanged(int page, int totalPages);
}
