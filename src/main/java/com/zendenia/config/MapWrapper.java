/*
 * Holds a String-to-String HashMap behind a getter and setter; the map stays null until it is set.
 */
package com.zendenia.config;

import java.util.HashMap;

public class MapWrapper {
	
	private HashMap<String, String> controllerMap;

	public HashMap<String, String> getControllerMap() {
		return controllerMap;
	}

	public void setControllerMap(HashMap<String, String> controllerMap) {
		this.controllerMap = controllerMap;
	}
}
