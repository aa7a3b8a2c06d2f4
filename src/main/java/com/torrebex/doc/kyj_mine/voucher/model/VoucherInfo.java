/*
 * Describes a voucher's display text, value, validity and links as a flat set of mutable fields
 * with accessors and no logic or validation. Several facts appear twice in different forms that
 * are never kept in step: state as an int beside status as a string, expireTime and deadline as
 * longs beside validDate as text, and amount as a double beside totalAmount as a long. Some
 * accessor names differ from the fields they use, and a few fields have a setter but no getter.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

public class VoucherInfo {

    /**
     * Read and written only through getUpdateTime and setUpdateTime, not through accessors named
     * after the field.
     */
    private long updatedAt;
    /**
     * Defaults to 0, while status defaults to null; setting one leaves the other unchanged.
     */
    private int state;
    /**
     * Reached through getCreateTime and setCreateTime.
     */
    private long createdAt;
    private String name;
    /**
     * expireTime and deadline are independent; setting one leaves the other as it was, and both
     * default to 0.
     */
    private long expireTime;
    private String remark;
    private String code;
    private int count;
    private int type;
    /**
     * A long, while amount is a double; neither is derived from the other, and no conversion
     * between them happens here.
     */
    private long totalAmount;
    private long deadline;
    private String status;
    private int level;
    private String title;
    private double amount;
    private String subtitle;
    private String description;
    /**
     * validDate and useRule are free text; no date parsing happens in this class.
     */
    private String validDate;
    private String useRule;
    private String extra;
    private String imageUrl;
    private String linkUrl;
    private String shareUrl;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStatus() {
        return status;
    }

    public double getAmount() {
        return amount;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns createdAt, so JavaBeans-style tools that work from getter names see a property
     * called createTime rather than createdAt.
     */
    public long getCreateTime() {
        return createdAt;
    }

    public void setState(int state) {
        this.state = state;
    }


    public void setCreateTime(long createTime) {
        this.createdAt = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }


    public long getExpireTime() {
        return expireTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUpdateTime(long updateTime) {
        this.updatedAt = updateTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getName() {
        return name;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getState() {
        return state;
    }

    /**
     * author is declared near the end of the class; Java allows a field to be used in methods
     * written above its declaration.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCover() {
        return cover;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * phone, address and note can be set, but this class has no getter for any of them.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCategory() {
        return category;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag() {
        return tag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBrand() {
        return brand;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRegion() {
        return region;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public int getLevel() {
        return level;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    /**
     * Reads updatedAt, the same field that setUpdateTime writes.
     */
    public long getUpdateTime() {
        return updatedAt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUseRule() {
        return useRule;
    }

    public int getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * These nine String fields back the accessors above and start out null.
     */
    private String time;
    private String note;
    private String address;
    private String phone;
    private String tag;
    private String category;
    private String author;
    private String brand;
    private String region;
}
