/*
 * Holds one clinic's count summary as text. ClinicCountPresenterImpl.parseSummary builds it and
 * passes it to CountView.showRecord. The stored user role decides which fields are filled. Without
 * A or B, the parser sets the clinic and doctor names, the three point figures, jyts and jycs.
 * With A or B, it sets the clinic name, doctor list, price, settlement, both income figures,
 * last-month point, jyts and jycs. Numbers are kept as strings, and most of them read "0" when
 * missing, empty or "null".
 */
package com.torrebex.doc.kyj_mine.count.model;

import java.util.List;

public class ClinicSummary {
    private String clinicsName;
    private String price;
    private String income;
    private String jycs;
    private String jyts;
    private String lastMonthPoint;
    /**
     * Filled from "count_point" only for basic roles. The A/B branch stores that key in settlement
     * instead.
     */
    private String countPoint;
    private String lastMonthIncome;
    private String settlement;
    private String doctorName;
    /**
     * Filled from "inPoint" for basic roles only, with empty text or "null" stored as "0".
     */
    private String inPoint;
    /**
     * Null for basic roles. For A/B it holds one entry per "doctor_list" element, in response
     * order.
     */
    private List<Doctor> doctors;

    public String getClinicsName() {
        return clinicsName;
    }

    public void setClinicsName(String clinicsName) {
        this.clinicsName = clinicsName;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getLastMonthIncome() {
        return lastMonthIncome;
    }

    public void setLastMonthIncome(String lastMonthIncome) {
        this.lastMonthIncome = lastMonthIncome;
    }

    public String getLastMonthPoint() {
        return lastMonthPoint;
    }

    public void setLastMonthPoint(String lastMonthPoint) {
        this.lastMonthPoint = lastMonthPoint;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public String getJycs() {
        return jycs;
    }

    public void setJycs(String jycs) {
        this.jycs = jycs;
    }

    public String getJyts() {
        return jyts;
    }

    public void setJyts(String jyts) {
        this.jyts = jyts;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setInPoint(String inPoint) {
        this.inPoint = inPoint;
    }

    public String getInPoint() {
        return inPoint;
    }

    public void setCountPoint(String countPoint) {
        this.countPoint = countPoint;
    }

    public String getCountPoint() {
        return countPoint;
    }

    /**
     * One "doctor_list" element. Its id, name, phone and role keys are all required, so one
     * missing key aborts the whole summary.
     */
    public static class Doctor {
        private long id;
        private String name;
        private String phone;
        private String role;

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

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }
}
