/*
 * Pairs a device model name with an array of display strings, both null until their setters run.
 */
package com.norveto.tools.batterysaver.battery;

public class ModelInfo {

	private String model;

	private String[] displayData;

	public String getModel() {
		return model;
	}

	public String[] getDisplayData() {
		return displayData;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setDisplayData(String[] displayData) {
		this.displayData = displayData;
	}

}
