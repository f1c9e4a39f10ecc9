package com.gm.nomad.ownership.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable manual header. subsectionList is a raw List, so its element type is not enforced.
 * Serialization succeeds only if the list and its elements are Serializable.
 */
public class OwnerManualVO implements Serializable {
	private String modelyear;
	private String make;
	private String model;
	private String pubVersion;
	private String appVersion;
	private List subsectionList;

	

	public OwnerManualVO(String modelyear, String make, String model,String pubVersion, String appVersion,List subsectionList) {
		this.modelyear = modelyear;
		this.make = make;
		this.model = model;
		this.pubVersion = pubVersion;
		this.appVersion = appVersion;
		this.subsectionList = subsectionList;
	}

	/**
	 * Every field starts null, including subsectionList, so check it before iterating.
	 */
	public OwnerManualVO() {
		this(null, null, null,null,null,null);
	}

	public String getModelyear() {
		return modelyear;
	}

	public void setModelyear(String modelyear) {
		this.modelyear = modelyear;
	}

	/**
	 * @return the make
	 */
	public String getMake() {
		return make;
	}

	/**
	 * @param make the make to set
	 */
	public void setMake(String make) {
		this.make = make;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @return the pubVersion
	 */
	public String getPubVersion() {
		return pubVersion;
	}

	/**
	 * @param pubVersion the pubVersion to set
	 */
	public void setPubVersion(String pubVersion) {
		this.pubVersion = pubVersion;
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the subsectionList
	 */
	public List getsubsectionList() {
		// Returns the stored list itself, so changes made by the caller show up in this object.
		return subsectionList;
	}

	/**
	 * @param subsectionList the subsectionList to set
	 */
	public void setsubsectionList(List subsectionList) {
		this.subsectionList = subsectionList;
	}

	


}
