/*
 * Plain data holder for the reservation screen. ReservationPresenterImpl creates one
 * ReservationList per successful load, fills it with one ReservationItem per element of the
 * server's data array, and passes it to ReservationView.showReservations. The fields mirror the
 * JSON keys read there one for one. Several of them have only setters, so their values are stored
 * but cannot be read back through this class.
 */
package com.torrebex.doc.kyj_home.children.reservation.model;

import java.util.List;

public class ReservationList {

    /**
     * Null until setReservations is called. The presenter always installs an empty ArrayList
     * before adding, so getReservations().add is only valid after a setter call.
     */
    private List<ReservationItem> reservations;

    public List<ReservationItem> getReservations() {
        return reservations;
    }

    public void setReservations(List<ReservationItem> reservations) {
        this.reservations = reservations;
    }


    /**
     * Static nested class, so it can be built without an outer instance, as in new
     * ReservationList.ReservationItem(). Each instance is one reservation record.
     */
    public static class ReservationItem {

        private long id;
        private long clinicId;
        private String type;
        private String content;
        private String userFrom;
        private String userTo;
        private String uidFrom;
        private String uidTo;
        /**
         * Kept as the raw string from "the_date"; no date parsing happens here. createdAt and
         * updatedAt below are likewise raw strings.
         */
        private String date;
        /**
         * Filled from the JSON key "the_status". The separate status field below is filled from
         * "status", so the two integers are not interchangeable.
         */
        private int reservationStatus;
        private int status;
        private int teamId;
        private String log;
        private String createdAt;
        private String updatedAt;

        public void setReservationStatus(int reservationStatus) {
            this.reservationStatus = reservationStatus;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getType() {
            return type;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public void setClinicId(long clinicId) {
            this.clinicId = clinicId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUserFrom() {
            return userFrom;
        }

        public void setUserFrom(String userFrom) {
            this.userFrom = userFrom;
        }

        public int getReservationStatus() {
            return reservationStatus;
        }

        public void setUserTo(String userTo) {
            this.userTo = userTo;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setUidFrom(String uidFrom) {
            this.uidFrom = uidFrom;
        }

        public void setUidTo(String uidTo) {
            this.uidTo = uidTo;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }
    }
}
