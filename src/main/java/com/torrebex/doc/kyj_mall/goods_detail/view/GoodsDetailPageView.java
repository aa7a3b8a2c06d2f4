package com.torrebex.doc.kyj_mall.goods_detail.view;

import com.torrebex.doc.base.BaseView;

/**
 * Page view whose only extra duty is showing or hiding the loading state.
 */
public interface GoodsDetailPageView extends BaseView {
    void setLoading(boolean loading);
}
