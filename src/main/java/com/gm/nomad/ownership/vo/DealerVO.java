/*
 * Carries one dealer's details as strings and two flags, as a Serializable intent extra and,
 * through Gson, as JSON stored in shared preferences. Gson names the JSON keys after the fields,
 * so renaming a field drops that value from JSON saved earlier. Coordinates, distance and phone
 * numbers stay as text.
 */
package com.gm.nomad.ownership.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape and changes
 * whenever fields change.
 */
public class DealerVO implements Serializable, ILocalizableVO {

	private String dealerId;
	private String dealerName;
	private String dealerType;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String cityRegion;
	private String regionCode;
	private String postalCode;
	private String country;
	/**
	 * Can hold several numbers run together, each starting with '+'; the booking screen then
	 * offers them as a pick list.
	 */
	private String phoneNumber;
	private String faxNumber;
	/**
	 * The accessors are named geteMail and seteMail, and the field name eMail is what Gson uses as
	 * the key.
	 */
	private String eMail;
	/**
	 * Decimal degrees kept as text, such as "12.97"; the same applies to longitude.
	 */
	private String latitude;
	private String longitude;
	private String distance;
	private String distanceUnitOfMeasure;
	private boolean certified;
	/**
	 * True for the dealer the user set as preferred; the details screen then offers to remove it
	 * instead of setting it.
	 */
	private boolean defaultDealer;

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDealerType() {
		return dealerType;
	}

	public void setDealerType(String dealerType) {
		this.dealerType = dealerType;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityRegion() {
		return cityRegion;
	}

	public void setCityRegion(String cityRegion) {
		this.cityRegion = cityRegion;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setDistanceUnitOfMeasure(String distanceUnitOfMeasure) {
		this.distanceUnitOfMeasure = distanceUnitOfMeasure;
	}

	public boolean isCertified() {
		return certified;
	}

	public void setCertified(boolean certified) {
		this.certified = certified;
	}

	public boolean isDefaultDealer() {
		return defaultDealer;
	}

	public void setDefaultDealer(boolean defaultDealer) {
		this.defaultDealer = defaultDealer;
	}
}
