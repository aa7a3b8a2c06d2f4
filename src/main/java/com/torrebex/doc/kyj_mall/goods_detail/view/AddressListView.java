package com.torrebex.doc.kyj_mall.goods_detail.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;

import java.util.List;

/**
 * View that lists addresses and is told when a detail load or save succeeds.
 */
public interface AddressListView extends BaseView {
    void showAddresses(List<Address> addresses);
    void setDetailLoaded(boolean isDetailLoaded);
    void setSaved(boolean isSaved);
}
