package com.torrebex.doc.kyj_mall.goods_detail.view;

import com.torrebex.doc.base.BaseView;

/**
 * Page view whose only extra duty is hearing whether the address was saved.
 */
public interface GoodsDetailPageView extends BaseView {
    void onAddressSaved(boolean saved);
}
