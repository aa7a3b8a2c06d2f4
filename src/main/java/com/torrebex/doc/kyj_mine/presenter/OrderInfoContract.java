/*
 * Declares a single parameterless order load, on top of BaseView.
 */
package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.BaseView;

public interface OrderInfoContract extends BaseView {
    void loadOrder();
}
