/*
 * Goods detail operations: load goods, toggle collect, load points, detach.
 */
package com.torrebex.doc.kyj_mall.goods_detail.presenter;

public interface GoodsContract {
    void loadGoods(long id);
    void toggleCollect(long id,boolean collect);
    void loadPoints();
    void detach();
}
