package com.zendenia.beans;

/**
 * Holds one service status entry received from the controller: the id, the service type it is
 * matched by, and the status.
 */
public class ServiceFeedback {

    private String serviceId;
    private String serviceType;
    private String serviceStatus;

    public ServiceFeedback(String serviceId, String serviceType, String serviceStatus) {
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.serviceStatus = serviceStatus;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    @Override
    public String toString() {
        return "ServiceFeedback{" +
                "serviceId='" + serviceId + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", serviceStatus='" + serviceStatus + '\'' +
                '}';
    }
}
