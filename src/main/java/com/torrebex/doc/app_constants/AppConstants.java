package com.torrebex.doc.app_constants;

/**
 * MainActivity imports the other AppConstants, from package constants; check which one an import
 * names before adding a constant here.
 */
public class AppConstants {
    /**
     * The Youzan order pages of MyOrderActivity's tabs 0-4 (all, to pay, to ship, to receive,
     * done); MallTab maps the tab index to one and the browser loads it.
     */
    public static final String FIRST_TAB_NAME = "https://h5.youzan.com/wsctrade/order/list?kdt_id=YOUR_KDT_ID&type=all";
    public static final String SECOND_TAB_NAME = "https://h5.youzan.com/wsctrade/order/list?kdt_id=YOUR_KDT_ID&type=topay";
    public static final String THIRD_TAB_NAME = "https://h5.youzan.com/wsctrade/order/list?kdt_id=YOUR_KDT_ID&type=tosend";
    public static final String FOURTH_TAB_NAME = "https://h5.youzan.com/wsctrade/order/list?kdt_id=YOUR_KDT_ID&type=send";
    public static final String FIFTH_TAB_NAME = "https://h5.youzan.com/wsctrade/order/list?kdt_id=YOUR_KDT_ID&type=completed";

    /**
     * Dialled instead of a number masked with '*': a clinic member's (MineClinicActivity) or a
     * customer's (CustomerDetailActivity2). Both go to the service line.
     */
    public static final String PHONE_PLACEHOLDER = "4000000000";
    /**
     * Holds the same number as PHONE_PLACEHOLDER; change both together so both masked cases still
     * dial one line.
     */
    public static final String HIDDEN_PHONE = "4000000000";
}
