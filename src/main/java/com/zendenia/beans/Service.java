/*
 * Holds the data behind one service card. The id, type, sub type and name are fixed at
 * construction. The status and background image can be replaced through setters, while the icon
 * image stays as constructed. Screens update a card in place by changing its status and
 * background.
 */
package com.zendenia.beans;

/**
 * {@link Service} represents a room or security service card: its id, type and sub type, name,
 * status, and the background and icon images that show it.
 */
public class Service {

    private String serviceId;
    private String serviceType;
    private String serviceSubType;
    private String serviceName;
    /**
     * The only changeable string: setServiceStatus stores whatever it gets, null included, with no
     * check against known statuses.
     */
    private String serviceStatus;
    /**
     * Both images are plain ints with no range check; setServiceBgImg can replace this one, but
     * serviceSrcImg has no setter.
     */
    private int serviceBgImg;
    private int serviceSrcImg;

    public Service(String serviceId, String serviceType, String serviceSubType, String serviceName,
                   String serviceStatus, int serviceBgImg, int serviceSrcImg) {
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.serviceSubType = serviceSubType;
        this.serviceName = serviceName;
        this.serviceStatus = serviceStatus;
        this.serviceBgImg = serviceBgImg;
        this.serviceSrcImg = serviceSrcImg;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceSubType() {
        return serviceSubType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceBgImg() {
        return serviceBgImg;
    }

    public void setServiceBgImg(int serviceBgImg) {
        this.serviceBgImg = serviceBgImg;
    }

    public int getServiceSrcImg() {
        return serviceSrcImg;
    }
}
