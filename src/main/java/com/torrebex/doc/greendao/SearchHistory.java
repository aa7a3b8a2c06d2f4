package com.torrebex.doc.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One recent search of the diagnosis screens (type 1 symptom, 2 test, 3 drug, 4 disease). The
 * screens write the same data under different setter names: the sort time, the date text from
 * prefs and the disease id each go to one column.
 */
@Entity
public class SearchHistory {

    @Id
    private Long id;
    private String name;
    private int type;
    private long time;
    private int itemId;
    private String diseaseId;
    private String date;

    @Generated
    public SearchHistory(Long id, String name, int type, long time, int itemId, String diseaseId,
            String date) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.time = time;
        this.itemId = itemId;
        this.diseaseId = diseaseId;
        this.date = date;
    }

    @Generated
    public SearchHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getDiseaseId() {
        return this.diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimestamp(long timestamp) {
        this.time = timestamp;
    }

    public void setHistoryTime(String historyTime) {
        this.date = historyTime;
    }

    public void setUpdateTime(String updateTime) {
        this.date = updateTime;
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = String.valueOf(diseaseId);
    }

    public void setIdString(String idString) {
        this.diseaseId = idString;
    }

    public String getIds() {
        return this.diseaseId;
    }

    public void setIds(String ids) {
        this.diseaseId = ids;
    }

    public String getSchDiseaseId() {
        return this.diseaseId;
    }

    public void setSchDiseaseId(String schDiseaseId) {
        this.diseaseId = schDiseaseId;
    }
}
