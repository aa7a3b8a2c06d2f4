package com.torrebex.doc.kyj_mine.gift_voucher.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.VoucherRecord;

import java.util.List;

/**
 * View of RecordPresenterImpl: the items a gene voucher can pay for.
 */
public interface RecordView extends BaseView {
    /**
     * Receives the whole list at once. It is empty when the server sends no items.
     */
    void showRecords(List<VoucherRecord> records);
}
