/*
 * A mutable Serializable bean for one vehicle, where every field stays null, or false for
 * vinValidated, until its setter runs. All values, year included, are kept as text.
 */
package com.gm.nomad.ownership.vo;

import java.io.Serializable;

public class VehProfileVO implements Serializable {

	private String nickName;
	private String make;
	private String model;
	private String year;
	private String engineType;
	private String vin;
	private String registrationNum;
	private String registrationDate;
	/**
	 * Kept as a String rather than a boolean; the tests mark the default vehicle with "On".
	 */
	private String defaultVehicle;
	/**
	 * The tests' vehicle helper sets this to true for every vehicle they save.
	 */
	private boolean vinValidated;
	private String desc;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getEngineType() {
		return engineType;
	}

	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getRegistrationNum() {
		return registrationNum;
	}

	public void setRegistrationNum(String registrationNum) {
		this.registrationNum = registrationNum;
	}

	public String getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}

	public String getDefaultVehicle() {
		return defaultVehicle;
	}

	public void setDefaultVehicle(String defaultVehicle) {
		this.defaultVehicle = defaultVehicle;
	}

	public boolean isVinValidated() {
		return vinValidated;
	}

	public void setVinValidated(boolean vinValidated) {
		this.vinValidated = vinValidated;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
