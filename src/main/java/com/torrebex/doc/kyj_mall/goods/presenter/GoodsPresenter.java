/*
 * Contract for loading goods pages by category and page number, and for releasing the view.
 */
package com.torrebex.doc.kyj_mall.goods.presenter;

/**
 * 商品列表的presenter，请求结果通过View接口回调
 */
public interface GoodsPresenter {

    void detach();

    void loadPage(int category, int page);


}
