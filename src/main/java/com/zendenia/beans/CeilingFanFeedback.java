/*
 * Holds a fan id with its status and, optionally, a value. The two-argument constructor leaves the
 * value null, so getcFanValue returns null and toString prints cFanValue='null' until setcFanValue
 * is called.
 */
package com.zendenia.beans;

public class CeilingFanFeedback {

    private String cFanId;
    private String cFanStatus;
    private String cFanValue;

    public CeilingFanFeedback(String cFanId, String cFanStatus, String cFanValue) {
        this.cFanId = cFanId;
        this.cFanStatus = cFanStatus;
        this.cFanValue = cFanValue;
    }

    /**
     * Use this form when only the status is known; cFanValue stays null.
     */
    public CeilingFanFeedback(String cFanId, String cFanStatus) {
        this.cFanId = cFanId;
        this.cFanStatus = cFanStatus;
    }

    public String getcFanId() {
        return cFanId;
    }

    public void setcFanId(String cFanId) {
        this.cFanId = cFanId;
    }

    public String getcFanStatus() {
        return cFanStatus;
    }

    public void setcFanStatus(String cFanStatus) {
        this.cFanStatus = cFanStatus;
    }

    public String getcFanValue() {
        return cFanValue;
    }

    public void setcFanValue(String cFanValue) {
        this.cFanValue = cFanValue;
    }

    @Override
    public String toString() {
        return "CeilingFanFeedback{" +
                "cFanId='" + cFanId + '\'' +
                ", cFanStatus='" + cFanStatus + '\'' +
                ", cFanValue='" + cFanValue + '\'' +
                '}';
    }
}
