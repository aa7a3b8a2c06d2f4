/*
 * Saving an address, new or existing, and releasing the presenter.
 */
package com.torrebex.doc.kyj_mall.goods_detail.presenter;

import com.torrebex.doc.kyj_mall.goods_detail.model.Address;

public interface SaveContract {

    void save(boolean isNew, Address address);

    void detach();
}
