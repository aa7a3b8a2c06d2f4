/*
 * Holds the paging state of one record list: the current and total page numbers and the records
 * gathered so far. RecordItem is one row; an item flagged as footer carries no data and marks the
 * end of the list for the adapter. The presenter fills both from the server reply.
 */
package com.torrebex.doc.kyj_mall.Integral_record.model;

import java.util.List;

public class IntegralRecordPage {

    //总页数
    private int totalPage;
    public int getTotalPage() {
        return totalPage;
    }
    public void setTotalPage(int totalPage) {this.totalPage = totalPage;}

    //记录集合
    private List<RecordItem> records;
    /**
     * The fragment sets an empty list before the first load, and the presenter appends to it, so
     * it must be mutable and non-null.
     */
    public void setRecords(List<RecordItem> records) {
        this.records = records;
    }

    //当前页号
    private int currentPage;
    public int getCurrentPage() {
        return currentPage;
    }
    public void setCurrentPage(int currentPage) {this.currentPage = currentPage;}
    public List<RecordItem> getRecords() {
        return records;
    }

    public static class RecordItem {
        private String info;
        /**
         * Unsigned amount; the adapter takes the sign from status.
         */
        private int num;
        /**
         * 1 means points gained; the adapter treats any other value as points spent.
         */
        private int status;
        private String createAt;

        /**
         * Set only on the trailing end-of-list marker, which has no other fields filled.
         */
        private boolean footer;

        public String getInfo() {
            return info;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setFooter(boolean footer) {
            this.footer = footer;
        }

        public int getNum() {
            return num;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public boolean isFooter(){return footer;}
    }
}
