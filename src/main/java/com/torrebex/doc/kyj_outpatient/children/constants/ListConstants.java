/*
 * Holds shared, mutable static values for order search: a keyword, a page number and a page size.
 */
package com.torrebex.doc.kyj_outpatient.children.constants;

/**
 * <b>类描述：</b>订单查询的静态变量<br/>
 **/
public class ListConstants {

    public static String keyword = "";
    public static int pageNo = 1;
    public static int pageSize = 1;
}
