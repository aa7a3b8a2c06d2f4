package com.torrebex.doc.kyj_mine.gift_voucher.presenter;

/**
 * Loads the range table of the gene voucher.
 */
public interface RecordPresenter {
    void loadRecords();

    /**
     * Stops any running request and lets go of the view. A later result is dropped.
     */
    void cancel();
}
