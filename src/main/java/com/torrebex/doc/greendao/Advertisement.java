package com.torrebex.doc.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * An ad from the server, kept to show later. id is the server's ad id; type 1 welcome-page ad,
 * 2 home ad; creatTime is the creation time in ms, intervalTime the hours before it is due;
 * showTime starts at 0.
 */
@Entity
public class Advertisement {

    @Id
    private long id;
    private long type;
    private long displayTime;
    private long stopTime;
    private long intervalTime;
    private long showTime;
    private long creatTime;
    private long ifSign;
    private long ifSkip;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String link;

    @Generated
    public Advertisement(long id, long type, long displayTime, long stopTime, long intervalTime,
            long showTime, long creatTime, long ifSign, long ifSkip, String img1, String img2,
            String img3, String img4, String link) {
        this.id = id;
        this.type = type;
        this.displayTime = displayTime;
        this.stopTime = stopTime;
        this.intervalTime = intervalTime;
        this.showTime = showTime;
        this.creatTime = creatTime;
        this.ifSign = ifSign;
        this.ifSkip = ifSkip;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.link = link;
    }

    @Generated
    public Advertisement() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getType() {
        return this.type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getDisplayTime() {
        return this.displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public long getStopTime() {
        return this.stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public long getIntervalTime() {
        return this.intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public long getShowTime() {
        return this.showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getCreatTime() {
        return this.creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getIfSign() {
        return this.ifSign;
    }

    public void setIfSign(long ifSign) {
        this.ifSign = ifSign;
    }

    public long getIfSkip() {
        return this.ifSkip;
    }

    public void setIfSkip(long ifSkip) {
        this.ifSkip = ifSkip;
    }

    public String getImg1() {
        return this.img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return this.img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return this.img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return this.img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
