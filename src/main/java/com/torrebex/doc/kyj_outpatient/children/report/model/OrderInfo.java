/*
 * Holds one page of report orders for the list: paging counters, a flag for further pages and the
 * ReportItem list that ReportListAdapter counts and binds. ReportItem carries each order's display
 * fields, mostly as ready-made strings. It also holds the numeric report state and error count,
 * which choose the card layout, the status text and the error label.
 */
package com.torrebex.doc.kyj_outpatient.children.report.model;

import java.util.List;

public class OrderInfo {

    /**
     * Paging values are stored as given; nothing here checks them against reports.size().
     */
    private int pageNo;
    private int pageSize;
    private int totalCount;
    /**
     * Defaults to false until setHasMore is called.
     */
    private boolean hasMore=false;
    /**
     * May stay null; the adapter treats null like an empty list.
     */
    private List<ReportItem> reports;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setReports(List<ReportItem> reports) {
        this.reports = reports;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }



    public List<ReportItem> getReports() {
        return reports;
    }

    /**
     * One order in the list; the adapter calls equals on patientName and split on projectList, so
     * those two must be set before binding.
     */
    public static class ReportItem {

        /**
         * Passed as order_id to the detail and PDF screens.
         */
        private long orderId;

        private String orderNo;
        private String dateSample;
        private String patientName;
        /**
         * Comma-separated project names, split into rows by the result card and shown whole by the
         * plain card.
         */
        private String projectList;
        /**
         * Money, need-days and project count are kept as strings and shown as given; for example,
         * a total of "120" renders as ¥120.
         */
        private String totalMoney;
        private String needDays;
        private String projectCount;
        private String doctorName;
        /**
         * The adapter reads 31 as accelerated testing, 32 as partly reported and 99 or above as
         * fully reported; other values show the cold-chain label.
         */
        private int reportState;
        private String pdfPath;
        private String reportRemark;
        private String conclusion;
        private String suggestion;

        private boolean available;

        public int getErrorCount() {
            return errorCount;
        }

        public void setErrorCount(int errorCount) {
            this.errorCount = errorCount;
        }

        /**
         * Starts at 0, which the result card shows as the no-error label.
         */
        private int errorCount=0;

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public void setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
        }

        public String getPdfPath() {
            return pdfPath;
        }

        public void setReportState(int reportState) {
            this.reportState = reportState;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setDateSample(String dateSample) {
            this.dateSample = dateSample;
        }

        public int getReportState() {
            return reportState;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setProjectList(String projectList) {
            this.projectList = projectList;
        }

        public String getDateSample() {
            return dateSample;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setNeedDays(String needDays) {
            this.needDays = needDays;
        }

        public String getProjectList() {
            return projectList;
        }


        public void setProjectCount(String projectCount) {
            this.projectCount = projectCount;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getNeedDays() {
            return needDays;
        }

        public void setReportRemark(String reportRemark) {
            this.reportRemark = reportRemark;
        }

        public String getProjectCount() {
            return projectCount;
        }

        public void setConclusion(String conclusion) {
            this.conclusion = conclusion;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }

        public boolean isAvailable() {
            return available;
        }

    }

}
