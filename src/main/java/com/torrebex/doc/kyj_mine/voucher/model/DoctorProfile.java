/*
 * Holds a doctor's identity and workplace as plain mutable fields, each with a getter and a
 * setter, with no validation or other logic between them.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

public class DoctorProfile {

    /**
     * A primitive long, so an id that was never set reads as 0 rather than null. The four String
     * fields stay null until they are set.
     */
    private long id;
    private String name;
    private String avatar;
    private String hospital;
    private String department;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHospital() {
        return hospital;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }
}
