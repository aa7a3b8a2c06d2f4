/*
 * Bundles a patient's personal details with the clinic, the doctor and the sequence number of one
 * record, as plain mutable fields. Every field has a setter, but only id, phone, address, birthday
 * and reason have getters.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

public class PatientRecord {

    /**
     * The ids and seq are primitive longs that default to 0 when never set. The String fields
     * default to null.
     */
    private long patientId;
    private long clinicId;
    private long doctorId;
    private long id;
    private long seq;
    private String reason;
    /**
     * Held as free text; no date format is parsed or checked here.
     */
    private String birthday;
    private String name;
    private String sex;
    private String idCard;
    private String address;
    private String phone;
    private String remark;
    private String source;
    /**
     * status and source are plain strings, and this class enforces no fixed set of values for
     * them.
     */
    private String status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setClinicId(long clinicId) {
        this.clinicId = clinicId;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getReason() {
        return reason;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
