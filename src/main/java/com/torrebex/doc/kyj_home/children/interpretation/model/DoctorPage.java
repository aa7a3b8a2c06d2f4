/*
 * Holds one paged result of doctor records: the paging counters the server reports and a list of
 * DoctorItem rows. DoctorPresenterImpl reads currentPage to choose the next page to request,
 * overwrites the counters from the response and appends parsed rows through getItems, so rows from
 * successive pages build up in one list.
 */
package com.torrebex.doc.kyj_home.children.interpretation.model;

import java.util.List;

public class DoctorPage {

    /**
     * Starts at 0 on a new object; the presenter requests currentPage + 1, so 0 fetches page 1,
     * and then stores the server's current_page here.
     */
    private int currentPage;
    private int lastPage;
    private int total;

    /**
     * Must hold a mutable list before the first load, because the presenter adds to it directly;
     * after the last page it ends with one endMarker row.
     */
    private List<DoctorItem> items;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItems(List<DoctorItem> items) {
        this.items = items;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public List<DoctorItem> getItems() {
        return items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DoctorItem {
        private long id;
        private String itemNames;
        private String patientName;
        private String createTime;
        private int orderStatus;
        private String doctorName;
        private int exceptionsSum;
        /**
         * True only on the sentinel row added after the last page; that row leaves every other
         * field at its default (0 or null).
         */
        private boolean endMarker;
        /**
         * The presenter sets this and questionId to -1 when the record lacks exp_status or
         * question_id.
         */
        private int expStatus;
        private long questionId;

        public long getQuestionId() {
            return questionId;
        }

        public void setExpStatus(int expStatus) {
            this.expStatus = expStatus;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public void setItemNames(String itemNames) {
            this.itemNames = itemNames;
        }

        public void setEndMarker(boolean endMarker) {
            this.endMarker = endMarker;
        }

        public int getExpStatus() {
            return expStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public void setExceptionsSum(int exceptionsSum) {
            this.exceptionsSum = exceptionsSum;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isEndMarker() {
            return endMarker;
        }

        public long getId() {
            return id;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getItemNames() {
            return itemNames;
        }

        public String getPatientName() {
            return patientName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getExceptionsSum() {
            return exceptionsSum;
        }
    }
}
