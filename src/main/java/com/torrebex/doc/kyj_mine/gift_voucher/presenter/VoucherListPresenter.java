package com.torrebex.doc.kyj_mine.gift_voucher.presenter;

/**
 * Loads the gift vouchers of one tab ("1" usable, "2" used, "3" expired) under one category filter.
 */
public interface VoucherListPresenter {
    /**
     * tabType is one of "1", "2" or "3". filter is passed to the server as given.
     */
    void loadVouchers(String tabType, String filter);

    void cancel();
}
