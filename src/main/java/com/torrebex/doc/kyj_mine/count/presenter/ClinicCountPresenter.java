/*
 * Loads a clinic's summary and paged pay records; cancel() stops pending requests.
 */
package com.torrebex.doc.kyj_mine.count.presenter;

import com.torrebex.doc.base.BaseView;

public interface ClinicCountPresenter extends BaseView {
    void loadSummary(long clinicId);

    void loadRecords(long clinicId, int page);

    void cancel();
}
