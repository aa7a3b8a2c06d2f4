package com.torrebex.doc.kyj_mine.gift_voucher.bean;

/**
 * A banner of the gift-voucher pages: its image, the link it opens, or its own content page by id.
 */
public class Banner2 {
    /**
     * Parsed with getLong, so an id that isn't a whole number fails the parse of the whole voucher
     * response.
     */
    private long id;
    private String title;
    /**
     * Filled from the lower-case JSON keys "imageurl" and, below, "linkurl".
     */
    private String imageUrl;
    private String linkUrl;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
