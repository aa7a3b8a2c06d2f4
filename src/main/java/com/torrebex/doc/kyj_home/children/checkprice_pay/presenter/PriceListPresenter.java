package com.torrebex.doc.kyj_home.children.checkprice_pay.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.checkprice_pay.model.PricePage;

public interface PriceListPresenter extends BaseView {
    /**
     * Loads the page after page.getCurrentPage() of the tab type (1 unpaid, 2 paid) into page.
     */
    void loadPage(PricePage page, int type);

    /**
     * The implementation only calls onRetry of its view delegate.
     */
    void scrollToTop();

    /** Stops the pending request; the view hears nothing more. */
    void cancel();
}
