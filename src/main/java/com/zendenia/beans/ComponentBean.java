/*
 * Mutable holder for one component, filled by three constructors that each set a different subset
 * of fields. Fields that a constructor does not set stay null until their setter is called. Every
 * field except dummyField has a plain getter and setter, and toString prints them all, nulls
 * included.
 */
package com.zendenia.beans;

public class ComponentBean {

    private String compId;
    private String compType;
    private String compName;
    private String compOpt;
    private String compTimeOfDay;
    private String compSubType;
    private String dummyField;
    private String compOnId;
    private String compOffId;
    private String compOnOpt;
    private String compOffOpt;
    private String compIP;

    /**
     * Sets id, type, name, sub type and IP. The last argument only gives this constructor six
     * String parameters, so it differs from the five-String constructor below, which would
     * otherwise have the same signature; its value is not kept. Option, time of day and the on/off
     * fields stay null.
     */
    public ComponentBean(String compId, String compType, String compName, String compSubType, String compIP, String dummyField) {
        this.compId = compId;
        this.compType = compType;
        this.compName = compName;
        this.compSubType = compSubType;
        this.compIP = compIP;
    }

    /**
     * Sets id, type, name, option and time of day; sub type, IP and the four on/off fields stay
     * null.
     */
    public ComponentBean(String compId, String compType, String compName, String compOpt, String compTimeOfDay) {
        this.compId = compId;
        this.compType = compType;
        this.compName = compName;
        this.compOpt = compOpt;
        this.compTimeOfDay = compTimeOfDay;
    }

    /**
     * Sets id, type, name and sub type plus separate ids and options for the on and off actions;
     * option, time of day and IP stay null.
     */
    public ComponentBean(String compId, String compType, String compName, String compSubType, String compOnId, String compOffId,  String compOnOpt, String compOffOpt) {
        this.compId = compId;
        this.compType = compType;
        this.compName = compName;
        this.compSubType = compSubType;
        this.compOnId = compOnId;
        this.compOffId = compOffId;
        this.compOnOpt = compOnOpt;
        this.compOffOpt = compOffOpt;
    }


    public void setCompId(String compId){
        this.compId = compId;
    }

    public String getCompId(){
        return compId;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    public String getCompType(){
        return compType;
    }

    public void setCompName(String compName){
        this.compName = compName;
    }

    public String getCompName(){
        return compName;
    }

    public void setCompSubType(String compSubType) {
        this.compSubType = compSubType;
    }

    public String getCompSubType() {
        return compSubType;
    }

    public void setCompOnId(String compOnId) {
        this.compOnId = compOnId;
    }

    public String getCompOnId() {
        return compOnId;
    }

    public void setCompOffId(String compOffId) {
        this.compOffId = compOffId;
    }

    public String getCompOffId() {
        return compOffId;
    }

    public void setCompOnOpt(String compOnOpt) {
        this.compOnOpt = compOnOpt;
    }

    public String getCompOnOpt() {
        return compOnOpt;
    }

    public void setCompOffOpt(String compOffOpt) {
        this.compOffOpt = compOffOpt;
    }

    public String getCompOffOpt() {
        return compOffOpt;
    }

    public void setCompOpt (String compOpt) {
        this.compOpt = compOpt;
    }

    public String getCompOpt() {
        return compOpt;
    }


    public void setCompTimeOfDay(String compTimeOfDay) {
        this.compTimeOfDay = compTimeOfDay;
    }

    public String getCompTimeOfDay() {
        return compTimeOfDay;
    }

    public String getCompIP() {
        return compIP;
    }

    public void setCompIP(String compIP){
        this.compIP = compIP;
    }

    @Override
    public String toString() {
        // Lists every field except dummyField, in a fixed order that differs from the declaration
        // order.
        return "ComponentBean{" +
                "compId='" + compId + '\'' +
                ", compType='" + compType + '\'' +
                ", compName='" + compName + '\'' +
                ", compSubType='" + compSubType + '\'' +
                ", compOnId='" + compOnId + '\'' +
                ", compOffId='" + compOffId + '\'' +
                ", compOnOpt='" + compOnOpt + '\'' +
                ", compOffOpt='" + compOffOpt + '\'' +
                ", compOpt='" + compOpt + '\'' +
                ", compTimeOfDay='" + compTimeOfDay + '\'' +
                ", compIP='" + compIP + '\'' +
                '}';
    }
}
