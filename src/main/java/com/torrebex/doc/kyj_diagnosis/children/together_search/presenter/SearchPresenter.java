package com.torrebex.doc.kyj_diagnosis.children.together_search.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * Combined search: each tab searches the keyword with its own value (0 overview, 1 actions,
 * 2 check items, 3 symptoms, 4 diseases, 5 habits).
 */
public interface SearchPresenter extends BaseView {

    /**
     * value picks the tab's slice of the reply, 0 to 5 as listed above.
     */
    void search(String keyword, int value);
}
