/*
 * Pairs a numeric titleId with its display text; both are fixed by the constructor and only read
 * afterwards.
 */
package com.gm.nomad.ownership.vo;

/**
 * A row of the title table: its id and its text in one locale.
 */
public class TitleVO {

	private int titleId;
	private String title;

	public TitleVO(int titleId, String title) {
		this.titleId = titleId;
		this.title = title;
	}

	public int getTitleId() {
		return titleId;
	}

	public String getTitle() {
		return title;
	}
}
