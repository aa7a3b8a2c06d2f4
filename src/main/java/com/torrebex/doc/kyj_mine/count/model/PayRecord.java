/*
 * Holds one row of a clinic's paged pay-record list, built by
 * ClinicCountPresenterImpl.parseRecords and handed to CountView.showList. Without an A or B role,
 * only the date, count, pay id, status and point are filled. With A or B, every field except point
 * is filled, including the unpaid items. Money values are kept exactly as the response's text.
 */
package com.torrebex.doc.kyj_mine.count.model;

import java.util.List;

public class PayRecord {
    /**
     * 统计的订单。
     */
    private long count;
    /**
     * 结算日期
     */
    private String dateSample;
    /**
     * 生成的付款单ID
     */
    private String fncPaysId;
    /**
     * 付款状态
     */
    private String paysStatus;
    /**
     * 统计订单费用
     */
    private String price;
    /**
     * 应付给平台费用
     */
    private String point;
    /**
     * 诊所结算金额。
     */
    private String settlement;

    /**
     * 优惠金额
     */
    private String paysetCoupon;

    /**
     * 应付金额
     */
    private String paysetSettlement;

    /**
     * 金融收入
     */
    private String payFc;

    /**
     * 应到收入
     */
    private String paySr;

    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * Filled from "doctors_ids" in the A/B branch only, as one undivided string.
     */
    private String doctorsIds;

    /**
     * 待支付的订单
     */
    private List<UnpayItem> unpay;

    public String getDoctorsIds() {
        return doctorsIds;
    }

    /**
     * Read with getLong, so a non-numeric "count" throws and aborts the whole page.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public void setDoctorsIds(String doctorsIds) {
        this.doctorsIds = doctorsIds;
    }

    /**
     * Called only after the whole "unpay" array parses. If the array is absent or any item lacks
     * pid or pay, unpay stays null rather than partial.
     */
    public void setUnpay(List<UnpayItem> unpay) {
        this.unpay = unpay;
    }

    public String getDateSample() {
        return dateSample;
    }

    public void setDateSample(String dateSample) {
        this.dateSample = dateSample;
    }

    public String getPaysStatus() {
        return paysStatus;
    }

    /**
     * Receives "" when the row has no readable "order_no".
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrice() {
        return price;
    }

    public void setFncPaysId(String fncPaysId) {
        this.fncPaysId = fncPaysId;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setPaysStatus(String paysStatus) {
        this.paysStatus = paysStatus;
    }

    public String getPaysetCoupon() {
        return paysetCoupon;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaysetSettlement() {
        return paysetSettlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public String getPaySr() {
        return paySr;
    }

    public void setPaysetCoupon(String paysetCoupon) {
        this.paysetCoupon = paysetCoupon;
    }

    public String getPayFc() {
        return payFc;
    }

    public void setPaysetSettlement(String paysetSettlement) {
        this.paysetSettlement = paysetSettlement;
    }

    public long getCount() {
        return count;
    }

    public void setPaySr(String paySr) {
        this.paySr = paySr;
    }

    public String getPoint() {
        return point;
    }

    public void setPayFc(String payFc) {
        this.payFc = payFc;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * One element of a row's "unpay" array, holding its "pid" and "pay" as text.
     */
    public static class UnpayItem {
        private String pid;
        private String pay;

        public void setPay(String pay) {
            this.pay = pay;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
