/*
 * Stores timestamps as longs, with a setter for each one. Getters exist for the start, end, update
 * and creation times, but not for the pause or resume times.
 */
package com.torrebex.doc.kyj_mine.voucher.model;

public class TimeRecord {

    /**
     * All six default to 0 when unset. Nothing here ties them together, so an end before a start,
     * or a resume before a pause, is accepted as given.
     */
    private long startTime;
    private long endTime;
    private long updatedAt;
    private long pauseTime;
    private long resumeTime;

    private long createdAt;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
