package com.torrebex.doc.kyj_mine.gift_voucher.bean;

/**
 * One row of the voucher's range table: the item's number, its name and its series.
 */
public class VoucherRecord {
    /**
     * label holds the item's "id" as a string, value its "name" and note its "series".
     */
    private String label;
    private String value;
    private String note;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
