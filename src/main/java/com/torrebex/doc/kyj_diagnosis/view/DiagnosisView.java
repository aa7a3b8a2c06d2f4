package com.torrebex.doc.kyj_diagnosis.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.greendao.SearchHistory;
import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;

import java.util.List;

/**
 * The diagnosis tab as DiagnosisPresenter sees it: the recent searches of one type, and the four
 * chip groups (symptoms, lab items, drugs, disease categories).
 */
public interface DiagnosisView extends BaseView {

    /**
     * type says which history list the items fill: 1 symptom, 2 test, 3 drug, 4 disease.
     */
    void showItems(int type, List<SearchHistory> items);

    /**
     * Each argument fills one chip group, in this order.
     */
    void showCategories(DiseaseSearchResult symptoms, DiseaseSearchResult labItems, DiseaseSearchResult drugs, DiseaseSearchResult categories);
}
