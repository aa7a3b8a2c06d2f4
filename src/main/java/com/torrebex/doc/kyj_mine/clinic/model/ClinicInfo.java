/*
 * Holds one clinic's profile and its member list, as built by the presenter from the server reply
 * and shown by the activity; the setters store values without checks.
 */
package com.torrebex.doc.kyj_mine.clinic.model;

import java.util.List;

public class ClinicInfo {

    /**
     * The presenter fills the text fields with the placeholder "无" when the reply's value is
     * missing or JSON null, so after parsing they hold text.
     */
    private String name;

    /**
     * Clinic category code; the screen labels 1, 2 and 3, and the presenter stores -1 when the
     * reply has no readable type.
     */
    private int type;

    private String licence;

    private String address;

    private String contactName;

    private String contactPhone;

    private String registerTime;

    /**
     * Filled from the reply's doctor array in order; the member list's row positions index into
     * it.
     */
    private List<ClinicMember> members;

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMembers(List<ClinicMember> members) {
        this.members = members;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getType() {
        return type;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getLicence() {
        return licence;
    }

    public List<ClinicMember> getMembers() {
        return members;
    }
}
