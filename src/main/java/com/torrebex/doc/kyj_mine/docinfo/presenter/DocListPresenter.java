package com.torrebex.doc.kyj_mine.docinfo.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * Both loads share one busy flag, so a second load is ignored until the first finishes.
 */
public interface DocListPresenter extends BaseView {

    /**
     * Loads the first item list
     */
    void loadItems();
    /**
     * Loads the second item list
     */
    void loadOtherItems();

    /**
     * Detach
     */
    void detach();

}
