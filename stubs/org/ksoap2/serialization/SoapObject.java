/*
 * Small replacement for the ksoap2 library, written for this project because no registry serves
 * ksoap2. It is not the ksoap2 library: it holds only what this app's code uses.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with child elements: a named, namespaced, ordered list of properties. Names may
 * repeat. A property value is a nested SoapObject, or for a leaf element its text as a String
 * (null for an xsi:nil element). In a request, any other value is sent as its toString().
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Appends a property; an existing property with the same name is kept. */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	/** The value of the property at index; throws IndexOutOfBoundsException when there is none. */
	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	/** The value of the first property with this name, or null when there is none. */
	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		return index < 0 ? null : propertyValues.get(index);
	}

	public boolean hasProperty(String name) {
		return propertyNames.contains(name);
	}

	/** Puts the name of the property at index into info. */
	public void getPropertyInfo(int index, PropertyInfo info) {
		info.name = propertyNames.get(index);
	}

	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	/** For example "address{city=Pune; postCode=411001; }". */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyValues.size(); i++) {
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
