/*
 * Holds one titled group of image strings together with an int position. setImages keeps the
 * caller's list object itself, so later changes to that list show through getImages.
 */
package com.torrebex.doc.kyj_mall.goods_detail.model;

import java.util.List;

public class Gallery {
    private int position;
    private String title;
    private List<String> images;

    public int getPosition() {
        return position;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }
}
