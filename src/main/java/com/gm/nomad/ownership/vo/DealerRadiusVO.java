/*
 * Holds a radius id and its radius text as a plain mutable pair, with no validation.
 */
package com.gm.nomad.ownership.vo;

public class DealerRadiusVO {
	
	private Integer radiusId;
	private String radiusInKms;
	
	
	public DealerRadiusVO (Integer radiusId, String radiusInKms){
		// The Integer is unboxed and then re-boxed, so passing a null radiusId throws
		// NullPointerException here.
		this.radiusId = radiusId.intValue();
		this.radiusInKms = radiusInKms;
	}
	
	public Integer getRadiusId() {
		return radiusId;
	}
	public void setRadiusId(Integer radiusId) {
		this.radiusId = radiusId;
	}
	public String getRadiusInKms() {
		return radiusInKms;
	}
	public void setRadiusInKms(String radiusInKms) {
		this.radiusInKms = radiusInKms;
	}
}
