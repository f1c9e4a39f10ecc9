/*
 * The constructor fixes all three values, and because id is a boxed Integer it can hold null,
 * which an int could not.
 */
package com.gm.nomad.ownership.vo;

/**
 * A row of the park_remind_alarm table: its id, locale and description.
 */
public class ParkRemindAlarmVO {

	private Integer id;
	private String locale;
	private String desc;

	public ParkRemindAlarmVO(Integer id, String locale, String desc) {
		this.id = id;
		this.locale = locale;
		this.desc = desc;
	}
}
