/*
 * Mutable holder for an IR TV's id, name and sub type. The constructor sets all three, each has a
 * plain getter and setter with no checks, and toString prints them quoted for logging.
 */
package com.zendenia.beans;

public class IRTV {

    private String tvId;
    private String tvName;
    private String tvSubType;

    public IRTV(String tvId, String tvName, String tvSubType)
    {
        this.tvId  = tvId;
        this.tvName = tvName;
        this.tvSubType = tvSubType;
    }
    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    public String getTvSubType() {
        return tvSubType;
    }

    public void setTvSubType(String tvSubType) {
        this.tvSubType = tvSubType;
    }

    @Override
    public String toString() {
        return "IRTV{" +
                "tvId='" + tvId + '\'' +
                ", tvName='" + tvName + '\'' +
                ", tvSubType='" + tvSubType + '\'' +
                '}';
    }
}
