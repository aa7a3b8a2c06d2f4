/*
 * Declares what an address-edit screen must support: closing, showing an address, an area, a
 * region passed as an Order, and a message.
 */
package com.torrebex.doc.kyj_mall.goods_detail.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.model.Order;
import com.torrebex.doc.kyj_mall.goods_detail.model.Region;

public interface AddressEditView extends BaseView {
    void close();
    void showAddress(Address address);
    void showArea(Region region);
    void showMessage(String message);
    void showRegion(Order region);
}
