/*
 * Holds one paged result of interpretation reports: server paging counters plus a list of
 * ExplainItem rows. ExplainPresenterImpl requests currentPage + 1, overwrites the counters from
 * the response and appends each parsed row to getItems, adding a sentinel row once the last page
 * is reached, so rows from several pages build up in one list.
 */
package com.torrebex.doc.kyj_home.children.interpretation.model;

import java.util.List;

public class ExplainPage {
    /**
     * 0 on a new object, which makes the first request ask for page 1.
     */
    private int currentPage;
    private int lastPage;
    private int total;

    /**
     * Needs a mutable list set before loading; the presenter only appends to it.
     */
    private List<ExplainItem> items;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItems(List<ExplainItem> items) {
        this.items = items;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public List<ExplainItem> getItems() {
        return items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class ExplainItem {
        private long id; //解读ID（endMarker为true时，无此字段）
        /**
         * Read from ord_orders_id, separate from id, which comes from the record's own id key.
         */
        private long ordersId;
        private String itemNames; //项目名称
        private String patientName; //患者名称
        private String updateTime; //修改时间
        private int expStatus; //解读状态
        private int exceptionsSum; //异常数
        /**
         * Read from item1_count; the sentinel row leaves it at 0.
         */
        private int itemCount;
        private boolean endMarker; //列表末尾标记

        public long getId() {
            return  id;
        }

        public void setExpStatus(int expStatus) {
            this.expStatus = expStatus;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setItemNames(String itemNames) {
            this.itemNames = itemNames;
        }

        public void setEndMarker(boolean endMarker) {
            this.endMarker = endMarker;
        }

        public String getItemNames() {
            return itemNames;
        }

        public void setExceptionsSum(int exceptionsSum) {
            this.exceptionsSum = exceptionsSum;
        }

        public void setOrdersId(long ordersId) {
            this.ordersId = ordersId;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getPatientName() {
            return patientName;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getExceptionsSum() {
            return exceptionsSum;
        }

        public boolean isEndMarker() {
            return endMarker;
        }
    }
}
