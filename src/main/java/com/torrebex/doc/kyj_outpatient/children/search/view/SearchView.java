/*
 * Callbacks a search screen implements: paging numbers and a patient list from a search, and an
 * OrderInfo after each order-page load, including failed ones.
 */
package com.torrebex.doc.kyj_outpatient.children.search.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report.model.ReportInfo;

import java.util.List;

public interface SearchView extends BaseView {
    public void showPaging(int pageNo, int lastPage, int total);
    public void showReportPage(OrderInfo reports);
    public void showPatientList(List<ReportInfo> patientList);

}
