package com.torrebex.doc.kyj_mine.count.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.count.model.ClinicSummary;
import com.torrebex.doc.kyj_mine.count.model.PayRecord;

import java.util.List;

/**
 * View of ClinicCountPresenterImpl: the summary card, one page of settlement rows and the page counts.
 */
public interface CountView extends BaseView {
    /**
     * The page just shown and the number of pages, for the pager under the list.
     */
    void setCounts(int pageIndex, int pageCount);

    void showList(List<PayRecord> list);

    void showRecord(ClinicSummary summary);
}
