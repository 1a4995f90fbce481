package com.zendenia.beans;

/**
 * {@link IRAC} represents an air condition unit driven through an IR blaster.
 */
public class IRAC {

    private String acId;
    private String acName;
    private String acSubType;

    public IRAC(String acId, String acName, String acSubType) {
        this.acId = acId;
        this.acName = acName;
        this.acSubType = acSubType;
    }

    public String getAcId() {
        return acId;
    }

    public String getAcName() {
        return acName;
    }

    public String getAcSubType() {
        return acSubType;
    }
}
