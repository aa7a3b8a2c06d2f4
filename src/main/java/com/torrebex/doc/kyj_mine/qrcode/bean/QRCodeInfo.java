/*
 * Plain holder that the presenter fills from the response's data object and the activity reads in
 * onResult to set texts and load images.
 */
package com.torrebex.doc.kyj_mine.qrcode.bean;

public class QRCodeInfo {
    private String doctorName,clinicName,qrCode,headImage;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

}
