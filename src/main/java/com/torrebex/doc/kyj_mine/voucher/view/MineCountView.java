/*
 * A view that receives records for a banner and three separate int counts for items waiting to be
 * paid, transferred or taken.
 */
package com.torrebex.doc.kyj_mine.voucher.view;

import com.torrebex.doc.kyj_mine.voucher.model.PatientRecord;

import java.util.List;

public interface MineCountView {
    void showBanners(List<PatientRecord> records);

    void showReadyToPayCount(int count);

    void showReadyToTransCount(int count);

    void showReadyToTakeCount(int count);

}
