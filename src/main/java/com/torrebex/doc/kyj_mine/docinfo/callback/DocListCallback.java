/*
 * Declares two view callbacks on top of BaseView, each taking a list of DocItem: one for vouchers
 * and one for used vouchers.
 */
package com.torrebex.doc.kyj_mine.docinfo.callback;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.docinfo.item.DocItem;

import java.util.List;

public interface DocListCallback extends BaseView {
    void showVouchers(List<DocItem> docItemList);

    void showUsedVouchers(List<DocItem> docItemList);
}
