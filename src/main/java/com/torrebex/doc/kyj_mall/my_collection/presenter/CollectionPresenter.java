/*
 * Lets the collection screen load pages, delete by id, and detach.
 */
package com.torrebex.doc.kyj_mall.my_collection.presenter;

import java.util.List;

public interface CollectionPresenter{
    void detach();

    void loadPage(int pageNum);

    void deleteCollections(List<Long> selectedIds);
}
