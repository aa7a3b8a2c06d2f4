/*
 * Pairs a title with an image URL and a link URL as plain mutable fields. Each is null until set,
 * and nothing checks that the URLs are well formed.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

public class VoucherItem {

    private String title;
    private String linkUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
