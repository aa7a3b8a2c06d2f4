package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * Contract for a view that loads warranty data in a single request.
 */
public interface WarrantyInfoContract extends BaseView {
    void loadWarranty(); // 一次直接加载 Banner 和 TimeRecord
}
