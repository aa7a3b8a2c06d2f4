/*
 * Holds the disease list returned by a search. A SearchResult wraps a list of DiseaseItem records,
 * and the presenters fill each one from one JSON object in the reply's data array. Both classes
 * are Serializable, so a whole result can be serialized. DiseaseItem also carries a checked flag
 * that is not part of the reply; CheckAdapter toggles it to track the user's selection.
 */
package com.torrebex.doc.kyj_diagnosis.children.searchresult.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Serializable{
    /**
     * Starts as an empty ArrayList, so presenters can add items right after construction. Passing
     * null to setItems would make a later getItems().add fail.
     */
    private List<DiseaseItem> items = new ArrayList<>();

    public void setItems(List<DiseaseItem> items) {
        this.items = items;
    }

    public List<DiseaseItem> getItems() {
        return this.items;
    }

    public static class DiseaseItem implements Serializable{
        private int id;
        private String name;
        private String abbreviation;
        private String clinicalSymptoms;
        private int type;
        private String healthRisks;
        private String typeName;
        private String auxiliary;
        private String medicalInstructions;
        /**
         * Filled from the reply's item1s_name key.
         */
        private String item1sName;
        /**
         * Not set from the reply. It defaults to false, so every parsed item starts unchecked
         * until the user taps it.
         */
        private boolean checked;

        /**
         * Some fields, such as id and type, have setters but no getters here.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * CheckAdapter reads this to choose each row's look and to decide which way a tap flips
         * the flag.
         */
        public boolean isChecked() {
            return checked;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        /** The abbreviation (disease_initialism) is shown as the disease's alternate names. */
        public String getAlternateNames() {
            return abbreviation;
        }

        public String getClinicalSymptoms() {
            return clinicalSymptoms;
        }

        public void setClinicalSymptoms(String clinicalSymptoms) {
            this.clinicalSymptoms = clinicalSymptoms;
        }

        public String getHealthRisks() {
            return healthRisks;
        }

        public void setHealthRisks(String healthRisks) {
            this.healthRisks = healthRisks;
        }

        public String getAuxiliary() {
            return auxiliary;
        }

        public void setAuxiliary(String auxiliary) {
            this.auxiliary = auxiliary;
        }

        public String getMedicalInstructions() {
            return medicalInstructions;
        }

        public void setMedicalInstructions(String medicalInstructions) {
            this.medicalInstructions = medicalInstructions;
        }

        public String getItem1sName() {
            return item1sName;
        }

        public void setItem1sName(String item1sName) {
            this.item1sName = item1sName;
        }
    }
}
