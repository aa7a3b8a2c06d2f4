/*
 * Fetches date-filtered order reports for doctor ids; cancel() stops pending requests.
 */
package com.torrebex.doc.kyj_mine.count.presenter;

import com.torrebex.doc.base.BaseView;

public interface ReportPresenter extends BaseView {
    void loadReports(String date, String doctorIds, int page);

    void cancel();
}
