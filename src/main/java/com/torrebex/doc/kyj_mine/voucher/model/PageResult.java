/*
 * Carries one page of results of any element type, along with the page number, page size and
 * overall total. These are set separately, and nothing checks that they agree.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

import java.util.ArrayList;
import java.util.List;

public class PageResult<T> {

    /**
     * Starts as an empty list and has no setter, so callers fill it by adding to the list that
     * getItems returns.
     */
    private List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    private int total;
    private int page;
    private int size;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
