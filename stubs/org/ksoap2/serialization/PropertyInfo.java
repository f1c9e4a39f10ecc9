/*
 * Small replacement for the ksoap2 library, written for this project because no registry serves
 * ksoap2. It is not the ksoap2 library: it holds only what this app's code uses.
 */
package org.ksoap2.serialization;

/** Filled in by SoapObject.getPropertyInfo with the name of one property. */
public class PropertyInfo {

	/** Element name of the property. */
	public String name;

	public PropertyInfo() {
	}
}
