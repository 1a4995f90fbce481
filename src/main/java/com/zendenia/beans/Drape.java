/*
 * Mutable holder for a drape's id and name, set together by the constructor and changed one at a
 * time by the setters. It defines no toString, so logging it shows the default object form.
 */
package com.zendenia.beans;

/**
 * {@link Drape} represents a drape that can be controlled.
 */
public class Drape {

    private String drapeID;
    private String drapeName;

    public Drape(String drapeID, String drapeName)
    {
        this.drapeID  = drapeID;
        this.drapeName = drapeName;
    }

    public void setDrapeID(String drapeID){
        this.drapeID = drapeID;
    }

    public String getDrapeID(){
        return drapeID;
    }

    public void setDrapeName(String drapeName){
        this.drapeName = drapeName;
    }

    public String getDrapeName(){
        return drapeName;
    }
}
