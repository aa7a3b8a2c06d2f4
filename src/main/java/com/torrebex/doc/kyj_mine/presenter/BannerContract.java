/*
 * Declares a gift-voucher load taking a category id and a sort key, on top of BaseView.
 */
package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.BaseView;

public interface BannerContract extends BaseView {
    void loadGiftVoucher(String categoryId, String sort);
}
