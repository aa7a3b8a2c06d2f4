// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk.model.trade;

/** The finished payment a page reports. */
public class TradePayFinishedModel {
    private String tid;

    /** The trade (order) number. */
    public String getTid() {
        return tid;
    }
}
