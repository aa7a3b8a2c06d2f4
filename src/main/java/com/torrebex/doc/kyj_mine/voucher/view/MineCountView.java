package com.torrebex.doc.kyj_mine.voucher.view;

import com.torrebex.doc.kyj_mine.voucher.model.PatientRecord;

import java.util.List;

/**
 * Receives patient records and three separate counts; unlike the sibling views it does not extend
 * BaseView.
 */
public interface MineCountView {
    void showRecords(List<PatientRecord> records);

    void showPendingCount(int count);

    void showDoneCount(int count);

    void showRecordCount(int count);

}
