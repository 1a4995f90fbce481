/*
 * Carries one air condition status entry as five strings fixed in the constructor. Getters expose
 * every field except acComp, which is read only by toString. Nothing is parsed or checked, so
 * callers compare and convert the strings themselves.
 */
package com.zendenia.beans;

/**
 * Holds one air condition status entry received from the controller, as strings with no parsing.
 */
public class AirConditionFeedback {

    private String acId;
    private String acComp;
    private String acStatus;
    private String acValue;
    private String fanSpeed;

    /**
     * Null or empty arguments are stored as given, and toString prints a null field as the text
     * null.
     */
    public AirConditionFeedback(String acId, String acComp, String acStatus, String acValue, String fanSpeed) {
        this.acId = acId;
        this.acComp = acComp;
        this.acStatus = acStatus;
        this.acValue = acValue;
        this.fanSpeed = fanSpeed;
    }

    public String getAcId() {
        return acId;
    }

    public String getAcStatus() {
        return acStatus;
    }

    public String getAcValue() {
        return acValue;
    }

    public String getFanSpeed() {
        return fanSpeed;
    }

    @Override
    public String toString() {
        return "AirConditionFeedback{" +
                "acId='" + acId + '\'' +
                ", acComp='" + acComp + '\'' +
                ", acStatus='" + acStatus + '\'' +
                ", acValue='" + acValue + '\'' +
                ", fanSpeed='" + fanSpeed + '\'' +
                '}';
    }
}
