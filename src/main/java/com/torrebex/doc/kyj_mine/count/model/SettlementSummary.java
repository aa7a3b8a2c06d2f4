/*
 * Holds the settlement total and order count that ReportPresenterImpl reads from the response's
 * "count" object.
 */
package com.torrebex.doc.kyj_mine.count.model;

public class SettlementSummary {
    /**
     * 结算金额。
     */
    private String settlement;
    /**
     * 数量
     */
    private String count;

    public String getCount() {
        return count;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
