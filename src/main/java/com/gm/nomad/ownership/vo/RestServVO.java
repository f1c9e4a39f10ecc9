/*
 * Exposes five request values through getters only; with no constructor or setters, a plain new
 * instance returns null from every getter.
 */
package com.gm.nomad.ownership.vo;

import java.util.Date;

public class RestServVO {

	private String reqParm;
	private String reqResp;
	private Date reqDate;
	private String reqState;
	private String reqLocale;

	public String getReqParm() {
		return reqParm;
	}

	public String getReqResp() {
		return reqResp;
	}

	public Date getReqDate() {
		return reqDate;
	}

	public String getReqState() {
		return reqState;
	}

	public String getReqLocale() {
		return reqLocale;
	}
}
