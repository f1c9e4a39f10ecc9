/*
 * Serializable holder for an id, a name and a list. The list is stored by reference in both the
 * constructor and the setter, so later changes to the caller's list show through. The no-argument
 * constructor leaves all three fields null.
 */
package com.gm.nomad.ownership.vo;

import java.io.Serializable;
import java.util.List;

public class SubsectionVO implements Serializable {
	private String subsectionId;
	private String subsectionName;
	/**
	 * The raw List type puts no limit on element type, so readers must cast each element
	 * themselves.
	 */
	private List servinfoList;
	


	public SubsectionVO(String subsectionId, String subsectionName, List servinfoList) {
		this.subsectionId = subsectionId;
		this.subsectionName = subsectionName;
		this.servinfoList = servinfoList;
	}

	public SubsectionVO() {
		this(null, null, null);
	}

	public String getsubsectionId() {
		return subsectionId;
	}

	public void setsubsectionId(String subsectionId) {
		this.subsectionId = subsectionId;
	}
	
	public String getsubsectionName() {
		return subsectionName;
	}

	public void setsubsectionName(String subsectionName) {
		this.subsectionName = subsectionName;
	}

	/**
	 * @return the servinfoList
	 */
	public List getservinfoList() {
		// Returns the stored reference itself, so changes the caller makes to it also change this
		// object's list.
		return servinfoList;
	}

	/**
	 * @param servinfoList the servinfoList to set
	 */
	public void setservinfoList(List servinfoList) {
		this.servinfoList = servinfoList;
	}




}
