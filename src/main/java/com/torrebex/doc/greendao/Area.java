package com.torrebex.doc.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A row of the pre-built address database (asset torrebex_addr.db): level 1 province, 2 city,
 * 3 district, 4 street; pid is the parent's areaId (0 for provinces). isCheck is the picker's
 * selection mark and is not stored.
 */
@Entity
public class Area {

    @Id
    @Property(nameInDb = "AREA_ID")
    private long areaId;
    private long pid;
    private int level;
    private String name;

    @Transient
    private int isCheck;

    @Generated
    public Area(long areaId, long pid, int level, String name) {
        this.areaId = areaId;
        this.pid = pid;
        this.level = level;
        this.name = name;
    }

    @Generated
    public Area() {
    }

    public long getAreaId() {
        return this.areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
