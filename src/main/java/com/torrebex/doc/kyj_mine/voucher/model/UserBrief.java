/*
 * Holds a minimal user identity as plain mutable fields: an id that defaults to 0, and a name and
 * avatar that stay null until set.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

public class UserBrief {

    private long id;
    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
