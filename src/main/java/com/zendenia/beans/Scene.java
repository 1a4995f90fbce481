/*
 * Mutable holder for a scene's id, name, option, time of day, timer icon and type. The constructor
 * sets everything except the type, which stays null until setSceneType is called. toString prints
 * all six fields, with the icon as an unquoted int.
 */
package com.zendenia.beans;

/**
 * {@link Scene} represents a Scene that can be controlled.
 */
public class Scene {

    /**
     * Not set by the constructor; set it separately, or getSceneType returns null.
     */
    private String sceneType;
    private String sceneId;
    private String sceneName;
    private String sceneOpt;
    private String sceneTimeOfDay;
    private int sceneTimerIcon;

    /**
     * timerIconID is stored in sceneTimerIcon and read back with getSceneTimerIcon.
     */
    public Scene(String sceneId, String sceneName, String sceneOpt, String sceneTimeOfDay, int timerIconID)
    {
        this.sceneId  = sceneId;
        this.sceneName = sceneName;
        this.sceneOpt = sceneOpt;
        this.sceneTimeOfDay = sceneTimeOfDay;
        this.sceneTimerIcon = timerIconID;
    }

    public void setSceneId(String sceneId){
        this.sceneId = sceneId;
    }

    public String getSceneId(){
        return sceneId;
    }

    public void setSceneType(String sceneType){
        this.sceneType = sceneType;
    }

    public String getSceneType(){
        return sceneType;
    }

    public void setSceneName(String sceneName){
        this.sceneName = sceneName;
    }

    public String getSceneName(){
        return sceneName;
    }

    public void setSceneOpt (String sceneOpt) { this.sceneOpt = sceneOpt; }

    public String getSceneOpt() { return sceneOpt; }

    public void setSceneTimeOfDay(String sceneTimeOfDay) { this.sceneTimeOfDay = sceneTimeOfDay; }

    public String getSceneTimeOfDay() { return sceneTimeOfDay; }

    public int getSceneTimerIcon() { return sceneTimerIcon; }

    public void setSceneTimerIcon(int sceneTimerIcon) { this.sceneTimerIcon = sceneTimerIcon; }

    @Override
    public String toString() {
        return "Scene{" +
                "sceneId='" + sceneId + '\'' +
                ", sceneType='" + sceneType + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", sceneOpt='" + sceneOpt + '\'' +
                ", sceneTimeOfDay='" + sceneTimeOfDay + '\'' +
                ", sceneTimerIcon=" + sceneTimerIcon +
                '}';
    }
}
