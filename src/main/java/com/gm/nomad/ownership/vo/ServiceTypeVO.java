/*
 * The constructor sets all three values once, and the Integer id may be null.
 */
package com.gm.nomad.ownership.vo;

/**
 * A row of the service_type table: its id, locale and description.
 */
public class ServiceTypeVO {

	private Integer id;
	private String locale;
	private String desc;

	public ServiceTypeVO(Integer id, String locale, String desc) {
		this.id = id;
		this.locale = locale;
		this.desc = desc;
	}
}
