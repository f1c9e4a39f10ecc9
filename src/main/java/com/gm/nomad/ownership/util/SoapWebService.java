/*
 * Wraps one ksoap2 SOAP 1.1 operation: the constructor builds the request object, addProperty and
 * addArgument put parameters on it, and call() sends it with an HTTP Basic Authorization header.
 * call() turns the reply into a Vector of SoapObject and records the outcome in flags that the
 * getters read afterwards. The request object is built once, so parameters pile up across repeated
 * call() invocations. The outcome fields describe only the most recent call.
 */
package com.gm.nomad.ownership.util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapWebService {

  private boolean isServiceSecured = false;
	
  private final String URL;
  private final String NAMESPACE;
  private final String SOAP_ACTION;
  private final String METHOD_NAME;
  private String USERNAME;
  private String PASSWORD;
  
  private SoapObject request;

  private boolean responseOk = false;
  private boolean webServiceErrorReturned = false;
  private SoapFault webServiceError = null;
  private Exception otherError = null;
  
  private Vector<SoapObject> results = null;
  
  public SoapWebService(String url, String ns, String soapAction, String methodName) {
  	this.URL = url;
    this.NAMESPACE = ns;
    this.SOAP_ACTION = soapAction;
    this.METHOD_NAME = methodName;
    // Built once per instance and reused by every call(), so parameters added before one call are
    // sent again on the next.
    this.request = new SoapObject(NAMESPACE, METHOD_NAME);
  }
  
  public SoapWebService(String url, String ns, String soapAction, String methodName, String username, String password) {
  	this.URL = url;
    this.NAMESPACE = ns;
    this.SOAP_ACTION = soapAction;
    this.METHOD_NAME = methodName;
    this.USERNAME = username;
    this.PASSWORD = password;
    this.request = new SoapObject(NAMESPACE, METHOD_NAME);
    this.isServiceSecured = true;
  }
  
  @SuppressWarnings("unchecked")
  public Vector<SoapObject> call() {

    // A fresh empty vector means a failed call returns an empty list rather than the previous
    // call's results.
    results = new Vector<SoapObject>();

    // Resetting all outcome fields here keeps a stale fault or exception from an earlier call from
    // leaking into this one.
    responseOk = false;
    webServiceErrorReturned = false;
    webServiceError = null;
    otherError = null;
		  
    // Create Request
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    envelope.setOutputSoapObject(request);
    	
    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

    try {
    	// First add authorization property
    	this.isServiceSecured = true;
    		
    	List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
    	// Basic authentication sends "user:password" Base64-encoded after the word "Basic".
    	String credentials = USERNAME + ":" + PASSWORD;
    	headerList.add(new HeaderProperty("Authorization", "Basic " +
    			Base64Utils.encodeString(credentials)));
    	    
    	// debug must be on for responseDump to be filled, and the XmlPullParserException handler
    	// logs that dump.
    	androidHttpTransport.debug = true;
    	androidHttpTransport.call(SOAP_ACTION, envelope, headerList);
        
    	try {
    		Object responseRawObj = envelope.getResponse();
 	    	Vector<SoapObject> resultsList;
 	    	// A Vector reply is used as is, a single SoapObject is wrapped in a one-element
 	    	// vector, and anything else (such as a primitive) gives an empty vector while still
 	    	// counting as a successful response.
 	    	if (responseRawObj instanceof Vector<?>) {
 	    		resultsList = (Vector<SoapObject>) responseRawObj;
 	    	} else if (responseRawObj instanceof SoapObject) {
 	    		resultsList = new Vector<SoapObject>();
 	    		resultsList.add((SoapObject) responseRawObj);
 	    	} else {
 	    		resultsList = new Vector<SoapObject>();
 	    	}
 	    	responseOk = true;
 	    	results = resultsList;
 	    	return results;
        } catch (SoapFault fault) {
        	// A fault is stored both as the web service error and as the general error, then
        	// control falls through to return the empty results.
        	Log.e("SOAP", "FAULT: [ " + fault.faultcode + " ] " + fault.faultstring);
  			otherError = fault;
        	webServiceError = fault;
        	webServiceErrorReturned = true;
        }
    } catch (IOException e) {
      e.printStackTrace();
      otherError = e;
      Log.e("SoapWebservice", "Exception: " + e);
    } catch (XmlPullParserException e){
      e.printStackTrace();
      otherError = e;
      Log.e("SoapWebService", " Exception: " + e);
      Log.e("SoapWebService", "Server reply: " + androidHttpTransport.responseDump);
    }
    return results;
  }

  public boolean isResponseOk() {
    return responseOk;
  }
  
  public boolean isWebServiceErrorReturned() {
    return webServiceErrorReturned;
  }
  
  public SoapFault getWebServiceError() {
    return webServiceError;
  }
  
  public Exception getOtherError() {
    return otherError;
  }
  
  public void addProperty(String paramName, Object paramValue) {
    request.addProperty(paramName, paramValue);
  }
  
  public void addArgument(String argumentName, Object argument) {
	  request.addProperty(argumentName, argument);
  }
  
  /**
   * Builds a child object in the same namespace; the caller fills it and then passes it to
   * addArgument to nest it in the request.
   */
  public SoapObject newNestedArgument(String argument) {
	  return new SoapObject(NAMESPACE, argument);
  }
  
  public Vector<SoapObject> getResults() {
    return results;
  }
}
