/*
 * Holds one person's profile; every value except title is fixed at construction.
 */
package com.gm.nomad.ownership.vo;

public class PersProfileVO {

	private String fName;
	private String lName;
	private String phone;
	private String email;
	private String title;

	/**
	 * Takes five Strings in the order fName, lName, phone, email, title, so swapping two of them
	 * still compiles.
	 */
	public PersProfileVO(String fName, String lName, String phone, String email, String title) {
		this.fName = fName;
		this.lName = lName;
		this.phone = phone;
		this.email = email;
		this.title = title;
	}

	public String getfName() {
		return fName;
	}

	public String getlName() {
		return lName;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
