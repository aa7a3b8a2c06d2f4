/*
 * Carries fourteen values as private fields: times, version numbers, texts and a token. The
 * accessors store and return each value exactly as given, with no checks, defaults or derived
 * values. Nothing here converts or compares the fields, so callers decide what each number means.
 */
package com.torrebex.doc.app_main.model;

/**
 * Generic record; BaseApplication.showAdvertisement fills it with an ad's fields.
 */
public class AppInfo {
    /**
     * Time values are plain longs that read 0 until set, and this class fixes no unit for them.
     */
    private long createdAt;
    private long updatedAt;
    /**
     * Text fields start null and stay null unless their setter is called, so readers should be
     * ready for null.
     */
    private String name;
    private String avatarUrl;
    private String description;
    private String remark;
    private long endAt;
    /**
     * version and versionCode are separate longs, and nothing here keeps them in step.
     */
    private long version;
    private long startAt;
    private long versionCode;
    private long expiredAt;
    private String iconUrl;
    private String tag;
    /**
     * Returned exactly as stored; this class neither masks nor clears it.
     */
    private String token;

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getEndAt() {
        return endAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
