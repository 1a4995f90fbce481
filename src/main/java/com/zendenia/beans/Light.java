/*
 * Mutable holder for one light's image, name, id, status, sub type and dim level. The constructor
 * sets all six, and every field has a plain getter and setter with no validation. It defines no
 * toString, so logging a Light shows the default object form.
 */
package com.zendenia.beans;

/**
 * {@link Light} represents a light that can be controlled.
 */
public class Light {

    /**
     * Kept as an int with no range check, so any value passed in, negative included, is stored
     * unchanged.
     */
    private int lightDimProgress;
    private int lightImg;
    private String lightName;
    private String lightId;
    private String lightStatus;
    private String lightSubType;

    /**
     * Argument order differs from the field order: image first, then name, id, status, sub type,
     * and the dim level last.
     */
    public Light(int lightImg, String lightName,String lightId, String lightStatus, String lightSubType, int lightDimProgress)
    {
        this.lightImg  = lightImg;
        this.lightName = lightName;
        this.lightId  = lightId;
        this.lightStatus = lightStatus;
        this.lightSubType = lightSubType;
        this.lightDimProgress = lightDimProgress;
    }

    public int getLightImg(){
        return lightImg;
    }
    public void setLightImg(int lightImg){
        this.lightImg = lightImg;
    }

    public String getLightName(){
        return lightName;
    }
    public void setLightName(String lightName){
        this.lightName = lightName;
    }

    public String getLightId(){ return lightId; }
    public void setLightId(String lightId){
        this.lightId = lightId;
    }

    public String getLightStatus(){
        return lightStatus;
    }
    public void setLightStatus(String lightStatus){
        this.lightStatus = lightStatus;
    }

    public void setLightSubType(String lightSubType) {
        this.lightSubType = lightSubType;
    }
    public String getLightSubType(){
        return lightSubType;
    }

    public void setLightDimProgress(int lightDimProgress) {
        this.lightDimProgress = lightDimProgress;
    }

    public int getLightDimProgress() {
        return lightDimProgress;
    }

}
