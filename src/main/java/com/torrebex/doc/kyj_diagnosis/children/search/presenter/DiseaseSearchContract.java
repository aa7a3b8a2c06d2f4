/*
 * Requests a disease search screen can make: recent history by type, typed option searches,
 * keyword and id lookups, category loads, and detachView to release the view.
 */
package com.torrebex.doc.kyj_diagnosis.children.search.presenter;

import com.torrebex.doc.base.BaseView;

public interface DiseaseSearchContract extends BaseView {

    void loadRecentDiseases(int type);

    void loadSearchOptions(int type, String name);

    void loadSubItems(int type, String name, String clinicId);

    void loadSearchItems(String name, String clinicId);

    void loadDiseaseNames(String name);

    void detachView();

    void loadCategories(String name);

}
