package com.torrebex.doc.kyj_mall.my_collection.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.goods.bean.GoodsItem;

import java.util.List;

/**
 * View contract for the collection screen; the presenter pushes goods, paging state and a
 * finished delete through it.
 */
public interface CollectionView extends BaseView {
    void showItems(List<GoodsItem> items);
    void showPage(int pageIndex, int pageSize);
    void onCollectionsDeleted(boolean deleted);
}
