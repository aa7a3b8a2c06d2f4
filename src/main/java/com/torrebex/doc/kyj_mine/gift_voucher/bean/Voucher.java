/*
 * Holds one voucher as VoucherListPresenterImpl parses it. Every field except type and checked
 * stays the server's text unparsed, and the parser never sets checked, so every row starts folded.
 */
package com.torrebex.doc.kyj_mine.gift_voucher.bean;

/**
 * One gift voucher row. type 1 general, 2 gene tests, 3 activity; checked tells whether the row's
 * notice is unfolded.
 */
public class Voucher {
    private String convertCode;
    private String name;
    private String info;
    private String paysetCoupon;
    private int type;
    /**
     * createAt and endTime are kept as the server's strings and are not parsed into dates.
     */
    private String createAt;
    private String endTime;
    /**
     * Defaults to false, meaning the notice is folded.
     */
    private boolean checked;

    public String getConvertCode() {
        return convertCode;
    }

    public void setConvertCode(String convertCode) {
        this.convertCode = convertCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPaysetCoupon() {
        return paysetCoupon;
    }

    public void setPaysetCoupon(String paysetCoupon) {
        this.paysetCoupon = paysetCoupon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
