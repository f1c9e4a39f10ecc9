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

	public void setReqParm(String reqParm) {
		this.reqParm = reqParm;
	}

	public String getReqResp() {
		return reqResp;
	}

	public void setReqResp(String reqResp) {
		this.reqResp = reqResp;
	}

	public Date getReqDate() {
		return reqDate;
	}

	public void setReqDate(Date reqDate) {
		this.reqDate = reqDate;
	}

	public String getReqState() {
		return reqState;
	}

	public void setReqState(String reqState) {
		this.reqState = reqState;
	}

	public String getReqLocale() {
		return reqLocale;
	}

	public void setReqLocale(String reqLocale) {
		this.reqLocale = reqLocale;
	}
}
