/*
 * Serializable holder for an id, a name and a URL string, with public getters and setters. Values
 * are stored as given, with no checks. The no-argument constructor starts every field as null.
 */
package com.gm.nomad.ownership.vo;

import java.io.Serializable;

public class ServinfoVO  implements Serializable {
	private String servinfoId;
	private String servinfoName;
	private String url;
	


	public ServinfoVO(String servinfoId, String servinfoName, String url) {
		this.servinfoId = servinfoId;
		this.servinfoName = servinfoName;
		this.url = url;
	}

	public ServinfoVO() {
		this(null, null, null);
	}

	/**
	 * The lowercase "get"/"set" prefix does not follow the usual bean naming, so reflection-based
	 * tools that expect getServinfoId will not find these accessors.
	 */
	public String getservinfoId() {
		return servinfoId;
	}

	public void setservinfoId(String servinfoId) {
		this.servinfoId = servinfoId;
	}
	
	public String getservinfoName() {
		return servinfoName;
	}

	public void setservinfoName(String servinfoName) {
		this.servinfoName = servinfoName;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}




}
