/*
 * One clinic member as parsed from the reply: id, name, phone, and a comma-separated role string
 * whose codes A to D the adapter turns into visible labels.
 */
package com.torrebex.doc.kyj_mine.clinic.model;

public class ClinicMember {

    private long memberId;

    private String name;

    private String phone;

    private String role;

    public String getName() {
        return name;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
