/*
 * Holds validateFlag with a year, brand and model, all fixed by the constructor; only year and
 * brand are read back through getters.
 */
package com.gm.nomad.ownership.vo;

/**
 * A row of the vValidate table.
 */
public class VinValidationVO {

	private int validateFlag;
	private String year;
	private String brand;
	private String model;

	public VinValidationVO(int validateFlag, String year, String brand, String model) {
		this.validateFlag = validateFlag;
		this.year = year;
		this.brand = brand;
		this.model = model;
	}

	public String getYear() {
		return year;
	}

	public String getBrand() {
		return brand;
	}
}
