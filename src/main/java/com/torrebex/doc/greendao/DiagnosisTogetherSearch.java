package com.torrebex.doc.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A name on the together-search history screen. mark 0 is a built-in suggestion, 1 a saved
 * search; the adapter reads the same flag as getType().
 */
@Entity
public class DiagnosisTogetherSearch {

    @Id
    private Long id;
    private String name;
    private int mark;
    private long time;

    @Generated
    public DiagnosisTogetherSearch(Long id, String name, int mark, long time) {
        this.id = id;
        this.name = name;
        this.mark = mark;
        this.time = time;
    }

    @Generated
    public DiagnosisTogetherSearch() {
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

    public int getMark() {
        return this.mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return this.mark;
    }
}
