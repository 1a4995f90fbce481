package com.zendenia.beans;

/**
 * {@link AirCondition} represents an air condition unit that can be controlled.
 */
public class AirCondition {

    private String acId;
    private String acName;

    public AirCondition(String acId, String acName) {
        this.acId = acId;
        this.acName = acName;
    }

    public String getAcId() {
        return acId;
    }

    public String getAcName() {
        return acName;
    }
}
