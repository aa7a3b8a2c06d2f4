package com.torrebex.doc.kyj_mall.goods_detail.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;

import java.util.List;

/**
 * View that lists addresses and is told when a delete or a new default succeeds.
 */
public interface AddressListView extends BaseView {
    void showAddresses(List<Address> addresses);
    void onAddressDeleted(boolean deleted);
    void onDefaultAddressSet(boolean set);
}
