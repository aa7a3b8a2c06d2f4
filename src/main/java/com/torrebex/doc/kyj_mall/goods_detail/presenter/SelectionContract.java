package com.torrebex.doc.kyj_mall.goods_detail.presenter;

/**
 * Operations for a selection list: refreshing it and selecting, deselecting or clearing items by
 * id.
 */
public interface SelectionContract {
    void refresh();
    void select(long id);
    void deselect(long id);
    void clearSelection();
}
