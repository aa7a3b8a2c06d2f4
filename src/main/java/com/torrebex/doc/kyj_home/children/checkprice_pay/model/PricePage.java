package com.torrebex.doc.kyj_home.children.checkprice_pay.model;

import java.util.List;

/**
 * The settlement records of one tab (unpaid or paid) loaded so far, with the paging state; each
 * load appends its page to records, so records must be set to a mutable list first.
 */
public class PricePage {
    /**
     * The last page loaded. It is 0 before any load, so the next request asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * The last page number as the server's reply reports it.
     */
    private int lastPage;
    /**
     * The presenter adds each loaded page to this list. A null list makes add throw inside the
     * presenter's catch, which shows the parse-failure toast.
     */
    private List<PriceOrder> records;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public List<PriceOrder> getRecords() {
        return records;
    }

    public void setRecords(List<PriceOrder> records) {
        this.records = records;
    }

    /** One day's settlement of the clinic; unpay holds what is still to pay (empty once paid). */
    public static class PriceOrder {
        private String dateSample;
        private String doctorsIds;
        /**
         * The number of orders, shown as "检验 n 单".
         */
        private long count;
        /**
         * The server's string, kept unparsed.
         */
        private String price;
        private String paysStatus;
        /**
         * The presenter always sets a fresh list here before filling it. An empty reply array
         * gives an empty list, not null.
         */
        private List<PayItem> unpay;

        public String getDateSample() {
            return dateSample;
        }

        public void setDateSample(String dateSample) {
            this.dateSample = dateSample;
        }

        public String getDoctorsIds() {
            return doctorsIds;
        }

        public void setDoctorsIds(String doctorsIds) {
            this.doctorsIds = doctorsIds;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPaysStatus() {
            return paysStatus;
        }

        public void setPaysStatus(String paysStatus) {
            this.paysStatus = paysStatus;
        }

        public List<PayItem> getUnpay() {
            return unpay;
        }

        public void setUnpay(List<PayItem> unpay) {
            this.unpay = unpay;
        }
    }

    /** An amount to pay: pid is its payment page, payId its id. */
    public static class PayItem {
        private String pay;
        private String pid;
        private long payId;

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public long getPayId() {
            return payId;
        }

        public void setPayId(long payId) {
            this.payId = payId;
        }
    }
}
