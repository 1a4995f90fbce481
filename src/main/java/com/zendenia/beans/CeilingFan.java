/*
 * Mutable holder for one ceiling fan's id, name, status, value, sub type and two int image
 * references. The constructor fills every field at once, and each field has a plain getter and
 * setter with no checks, so null strings are accepted and kept. toString gives a one-line dump of
 * all fields for logging.
 */
package com.zendenia.beans;

/**
 * {@link com.zendenia.beans.CeilingFan} represents a ceiling fan that can be controlled.
 */
public class CeilingFan {

    private String fanId;
    private String fanName;
    private String fanStatus;
    /**
     * Held as a String, like the status, so any conversion to a number is left to whoever reads
     * it.
     */
    private String fanValue;
    private String fanSubType;
    private int fanImg;
    private int fanSeekBarBgImg;

    /**
     * Argument order is id, name, status, value, sub type, then the two ints; all seven are
     * required.
     */
    public CeilingFan(String fanId, String fanName, String fanStatus, String fanValue, String fanSubType, int fanImg, int fanSeekBarBgImg) {
        this.fanId = fanId;
        this.fanName = fanName;
        this.fanStatus = fanStatus;
        this.fanValue = fanValue;
        this.fanSubType = fanSubType;
        this.fanImg = fanImg;
        this.fanSeekBarBgImg = fanSeekBarBgImg;
    }

    public String getFanId() {
        return fanId;
    }

    public void setFanId(String fanId) {
        this.fanId = fanId;
    }

    public String getFanName() {
        return fanName;
    }

    public void setFanName(String fanName) {
        this.fanName = fanName;
    }

    public String getFanStatus() {
        return fanStatus;
    }

    public void setFanStatus(String fanStatus) {
        this.fanStatus = fanStatus;
    }

    public String getFanValue() {
        return fanValue;
    }

    public void setFanValue(String fanValue) {
        this.fanValue = fanValue;
    }

    public String getFanSubType() {
        return fanSubType;
    }

    public void setFanSubType(String fanSubType) {
        this.fanSubType = fanSubType;
    }

    public int getFanImg() {
        return fanImg;
    }

    public void setFanImg(int fanImg) {
        this.fanImg = fanImg;
    }

    public int getFanSeekBarBgImg() {
        return fanSeekBarBgImg;
    }

    public void setFanSeekBarBgImg(int fanSeekBarBgImg) {
        this.fanSeekBarBgImg = fanSeekBarBgImg;
    }

    @Override
    public String toString() {
        // String fields are quoted and ints are not; a null field prints as 'null', e.g.
        // fanValue='null'.
        return "CeilingFan{" +
                "fanId='" + fanId + '\'' +
                ", fanName='" + fanName + '\'' +
                ", fanStatus='" + fanStatus + '\'' +
                ", fanValue='" + fanValue + '\'' +
                ", fanSubType='" + fanSubType + '\'' +
                ", fanImg=" + fanImg +
                ", fanSeekBarBgImg=" + fanSeekBarBgImg +
                '}';
    }
}
