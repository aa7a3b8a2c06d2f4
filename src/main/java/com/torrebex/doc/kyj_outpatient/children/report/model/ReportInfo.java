/*
 * Plain holder for one report's order id, state, PDF path and header fields, with a selected flag;
 * it has no logic beyond getters and setters.
 */
package com.torrebex.doc.kyj_outpatient.children.report.model;

public class ReportInfo {

    private long orderId;
    private int state;

    private String pdfPath;
    private String patientName;
    private String dateSample;
    private String doctorName;

    /**
     * Starts false; setSelected and isSelected write and read it with no other effect.
     */
    private boolean selected;


    public long getOrderId() {
        return orderId;
    }


    public void setState(int state) {
        this.state = state;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setDateSample(String dateSample) {
        this.dateSample = dateSample;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getState() {
        return state;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPatientName() {
        return patientName;
    }


    public String getDateSample() {
        return dateSample;
    }

    public String getDoctorName() {
        return doctorName;
    }

}
