/*
 * Holds one controller entry as three strings: an ID, an IP and a port. The no-argument
 * constructor leaves all three null for a blank row, Gson fills the fields by name when stored
 * JSON is read back, and toString feeds the debug logs.
 */
package com.zendenia.config;

public class ControllerModel {
	private String controllerID;
	private String controllerIP;
	private String controllerPort;

	/**
	 * Used when saving, with the row's index as the ID.
	 */
	public ControllerModel(String controllerID, String controllerIP, String controllerPort) {
		this.controllerID = controllerID;
		this.controllerIP = controllerIP;
		this.controllerPort = controllerPort;
	}

	public ControllerModel() {
	}

	public String getControllerID() {
		return controllerID;
	}

	public void setControllerID(String controllerID) {
		this.controllerID = controllerID;
	}

	/**
	 * @return controllerIP
	 */
	public String getControllerIP() {
		return controllerIP;
	}

	/**
	 * @param controllerIP
	 *            the controllerIP to set
	 */
	public void setControllerIP(String controllerIP) {
		this.controllerIP = controllerIP;
	}

	/**
	 * @return controllerPort
	 */
	public String getControllerPort() {
		return controllerPort;
	}

	/**
	 * @param controllerPort
	 *            the controllerPort to set
	 */
	public void setControllerPort(String controllerPort) {
		this.controllerPort = controllerPort;
	}

	@Override
	public String toString() {
		return "ControllerModel{" + "controllerID='" + controllerID + '\'' + ", controllerIP='" + controllerIP + '\''
				+ ", controllerPort='" + controllerPort + '\'' + '}';
	}
}
