package com.torrebex.doc.kyj_mall.goods_detail.presenter;

/**
 * Operations on the shipping address list: loading it, deleting an address, making one the
 * default, and letting go of the view.
 */
public interface SelectionContract {
    void loadAddresses();
    void deleteAddress(long id);
    void setDefaultAddress(long id);
    void detach();
}
