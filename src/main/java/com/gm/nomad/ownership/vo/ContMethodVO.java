/*
 * All three values are fixed by the constructor, and the boxed Integer id can hold null.
 */
package com.gm.nomad.ownership.vo;

/**
 * A row of the cont_method table: its id, locale and description.
 */
public class ContMethodVO {

	private Integer id;
	private String locale;
	private String desc;

	public ContMethodVO(Integer id, String locale, String desc) {
		this.id = id;
		this.locale = locale;
		this.desc = desc;
	}
}
