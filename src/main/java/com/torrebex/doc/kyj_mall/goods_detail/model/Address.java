/*
 * Plain data holder for one shipping address: id, recipient name, phone, area name and code,
 * street address and a default flag, each with a getter and setter. ShippingAddressActivity reads
 * these fields to fill the edit screen's extras and uses the id for delete and default requests.
 */
package com.torrebex.doc.kyj_mall.goods_detail.model;

public class Address {
    private long id;
    private String name;
    private String phone;
    private String area_name;
    private String area_code;
    private String address;
    /**
     * Read and written through isDefault and setDefault; false until set.
     */
    private boolean is_default;


    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefault(boolean aDefault) {
        is_default = aDefault;
    }

    public boolean isDefault() {
        return is_default;
    }

    public long getId() {
        return id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setAreaName(String area_name) {
        this.area_name = area_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAreaCode(String area_code) {
        this.area_code = area_code;
    }

    public String getAreaName() {
        return area_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaCode() {
        return area_code;
    }

    public String getAddress() {
        return address;
    }
}
