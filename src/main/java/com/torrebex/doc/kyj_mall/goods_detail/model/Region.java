/*
 * Holds a region's int id, its name and a string code, all stored exactly as given, with the code
 * kept separate from the numeric id.
 */
package com.torrebex.doc.kyj_mall.goods_detail.model;

public class Region {

    private int id;
    private String name;
    private String code;

    public int getId() {
        return id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
