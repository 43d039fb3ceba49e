/*
 * Groups a manufacturer name with the list of ModelInfo entries for its device models.
 */
package com.norveto.tools.batterysaver.battery;

import java.util.ArrayList;

public class ManufacturerInfo {

	private String manufacturer;
	private ArrayList<ModelInfo> models;

	public ManufacturerInfo() {
		// The list starts empty rather than null, so getModels can be iterated or added to before
		// setModels is called.
		models = new ArrayList<ModelInfo>();
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public ArrayList<ModelInfo> getModels() {
		return models;
	}

	public void setModels(ArrayList<ModelInfo> models) {
		this.models = models;
	}

}
