package com.zendenia.beans;

/**
 * {@link Camera} represents an IP camera, with the sub type that tells whether it has a door
 * button, and the camera's address.
 */
public class Camera {

    private String cameraId;
    private String cameraName;
    private String cameraSubType;
    private String cameraIP;

    public Camera(String cameraId, String cameraName, String cameraSubType, String cameraIP) {
        this.cameraId = cameraId;
        this.cameraName = cameraName;
        this.cameraSubType = cameraSubType;
        this.cameraIP = cameraIP;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCameraSubType() {
        return cameraSubType;
    }

    public String getCameraIP() {
        return cameraIP;
    }
}
