package com.torrebex.doc.kyj_home.children.checkprice_pay.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.checkprice_pay.model.PricePage;

/**
 * The fee-payment screen. type 1 is the unpaid tab, 2 the paid tab.
 */
public interface PriceView extends BaseView {

    /** A load of this tab has ended, whatever its outcome. */
    void showStatus(int type);

    /** The page now holds the records loaded so far. */
    void showList(PricePage page, int type);
}
