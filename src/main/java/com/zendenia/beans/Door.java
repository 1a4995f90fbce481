package com.zendenia.beans;

/**
 * {@link Door} represents a door lock that can be opened.
 */
public class Door {

    private String doorId;
    private String doorName;

    public Door(String doorId, String doorName) {
        this.doorId = doorId;
        this.doorName = doorName;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getDoorName() {
        return doorName;
    }
}
