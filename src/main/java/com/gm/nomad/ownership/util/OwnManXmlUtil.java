package com.gm.nomad.ownership.util;

import android.util.Log;

import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.vo.OwnerManualVO;
import com.gm.nomad.ownership.vo.ServinfoVO;
import com.gm.nomad.ownership.vo.SubsectionVO;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This utility is responsible to parse the XML 
 * response of an Service.
 */
public class OwnManXmlUtil {
	private static final String CLASS_NAME = "OwnManXmlUtil";
	private static String METHOD_NAME = "";
	
	/**
	 * This method is responsible to extract data from the XML response string.
	 *  
	 * @param argStrXml		- XML as an String. 
	 * @throws RestfulServiceException	- Thrown when the response reports an error or cannot be parsed.
	 * @return OwnerManualVO	- Data object for Owner Manual App.
	 */
	public static OwnerManualVO parseOwnerManualXml (String argStrXml)throws RestfulServiceException{
		METHOD_NAME = "parseOwnerManualXml";
		final String ns = "ns:";
		XmlPullParserFactory parserCreator;
		XmlPullParser parser;
		String currentTag = "", currentServinfo="", currentSubsection="", currentSection = "", ownerManualContent="", lightsAndIndicators = "", sPubVersion = "", sAppVersion = "";
		String sMake = "", sModel = "", sModelYear = "", sSubsectionId ="", sSubsectionName = "", sServinfoId = "", sServinfoName ="", sUrl = "";
		ArrayList<ServinfoVO> alServinfoVO = null;
		ArrayList<SubsectionVO> alSectionVO = null;
		ServinfoVO subVO = null;
		SubsectionVO secVO = null;
		OwnerManualVO ownVO = null;
		String errorFlag = "0", errorDesc = "";
		int eventType = -1;
		try {
			// "&reg;" is not one of the entities XML predefines, so without a DTD the pull parser
			// would fail on it; each occurrence is swapped for a single character before parsing.
			argStrXml = argStrXml.replaceAll("&reg;", "\\\u00AE");
			parserCreator = XmlPullParserFactory.newInstance();
			parser = parserCreator.newPullParser();
			parser.setInput(new StringReader (argStrXml));
			alServinfoVO = new ArrayList<ServinfoVO>();
			alSectionVO = new ArrayList<SubsectionVO>();
			
			// eventType starts at -1, so the first pass matches no branch and only advances the
			// parser.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_DOCUMENT){
					Log.d(CLASS_NAME, "Document Start");
				}
				// Found a start tag
				else if(eventType == XmlPullParser.START_TAG){
					// The factory's default parser is not namespace aware, so getName() returns
					// the prefixed name, and only elements literally prefixed "ns:" match below.
					currentTag = parser.getName().trim();
					if(currentTag.equals(ns+"servinfo")){
						currentServinfo = ns+"servinfo";
					}else if(currentTag.equals(ns+"subsection")){
						currentSubsection = ns+"subsection";
					}else if(currentTag.equals(ns+"section")){
						currentSection = ns+"section";
					}else if(currentTag.equals(ns+"ownerManualContent")){
						ownerManualContent = ns+"ownerManualContent";
					}else if(currentTag.equals(ns+"lightsandindicators")){
						lightsAndIndicators = ns+"lightsandindicators";
					}else if(currentTag.equals(ns+"errorCode")){
						System.out.println(currentTag); 
					}
				} else if(eventType == XmlPullParser.END_TAG){
					
					// The container markers are set on their start tags and compared on end tags;
					// an empty marker never equals a real tag name.
					if(parser.getName().trim().equals(ownerManualContent)){
						// The manual takes the current section list before that list is replaced,
						// so it keeps every subsection gathered so far.
						ownVO = new OwnerManualVO(sModelYear, sMake, sModel, sPubVersion, sAppVersion, alSectionVO);
						secVO = new SubsectionVO(null, null, null);
						ownerManualContent = "";
						sSubsectionId = "";
						sSubsectionName = "";
						alServinfoVO= new ArrayList<ServinfoVO>();
						alSectionVO = new ArrayList<SubsectionVO>();
					}else if(parser.getName().trim().equals(lightsAndIndicators)){
						secVO = new SubsectionVO(null, null, null);
						ownerManualContent = "";
						sSubsectionId = "";
						sSubsectionName = "";
						alServinfoVO= new ArrayList<ServinfoVO>();
						alSectionVO = new ArrayList<SubsectionVO>();
					}else if(!parser.getName().trim().equals(currentSection)){
						if(parser.getName().trim().equals(currentSubsection)){
							// A subsection takes the servinfo entries closed since the previous
							// subsection, then starts a fresh list.
							secVO = new SubsectionVO (sSubsectionId, sSubsectionName, alServinfoVO);
							alSectionVO.add(secVO);
							currentSection = "";
							sSubsectionId = "";
							sSubsectionName = "";
							alServinfoVO= new ArrayList<ServinfoVO>();
						} else if(parser.getName().trim().equals(currentServinfo)){
							// Id, name and url are cleared after use so a later servinfo missing
							// one of them gets "" rather than the previous value.
							subVO = new ServinfoVO(sServinfoId, sServinfoName, sUrl);
							alServinfoVO.add(subVO);
							sServinfoId = "";
							sServinfoName = "";
							sUrl = "";
							currentServinfo = "";
						}
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// Whitespace-only text between elements is skipped; otherwise indentation
					// would overwrite the value of the last start tag, since currentTag is never
					// cleared on end tags.
					if (parser.getText().trim().length() > 0) {
						if(currentTag.equals(ns+"modelYear")){
							sModelYear = parser.getText().trim();
						}else if(currentTag.equals(ns+"make")){
							sMake = parser.getText().trim();
						}else if(currentTag.equals(ns+"model")){
							sModel = parser.getText().trim();
						}else if(currentTag.equals(ns+"pubVersion")){
							sPubVersion = parser.getText().trim();
						}else if(currentTag.equals(ns+"appVersion")){
							sAppVersion = parser.getText().trim();
						}else if(currentTag.equals(ns+"subsectionID")){
							sSubsectionId = parser.getText().trim();
						}else if(currentTag.equals(ns+"subsectionName")){
							sSubsectionName = parser.getText().trim();
						}else if(currentTag.equals(ns+"servinfo")){
						}else if(currentTag.equals(ns+"servinfoID")){
							sServinfoId = parser.getText().trim();
						}else if(currentTag.equals(ns+"servinfoName")){
							sServinfoName = parser.getText().trim();
						}else if(currentTag.equals(ns+"url")){
							sUrl = parser.getText().trim();
						}else if(currentTag.equals(ns+"errorCode")){
							// Any errorCode other than "0" makes the method throw after parsing
							// ends.
							errorFlag = parser.getText().trim();
						}else if(currentTag.equals(ns+"errorDesc")){
							errorDesc = parser.getText().trim();
						}
					}
				}
				eventType = parser.next();
			}
			Log.i(METHOD_NAME, "Successfully parsed response");
		} catch (Exception e) {
			// Any failure, including a null argument, is reported as error "1" with the exception
			// message.
			errorFlag = "1";
			errorDesc = e.getMessage();
		}
		// With no error and no closing ownerManualContent tag, null is returned.
		if(!errorFlag.equals("0"))
			throw new RestfulServiceException(METHOD_NAME, errorFlag, errorDesc);
		return ownVO;
	}
	
	/**
	 * This method is responsible to read xml file 
	 * from the Android device.
	 * 
	 * @return String	- Content of the XML file on the Android Device, or null when it cannot be read.
	 */
	public static String readXmlFileFromDevice(){
		METHOD_NAME = "readXmlFileFromDevice";
	    StringBuffer sb = new StringBuffer();
	    FileInputStream in = null;
	    try{
	    	in = new FileInputStream("/sdcard/app_index.xml");
	    	while(in.available() != 0){
	    		// Each byte becomes one char, so a multi-byte character turns into several chars.
	    		sb.append((char) in.read());
	    	}
	    	in.close();
	    }catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    	return null;
	    }finally{
	    	// Also closes the stream when an exception skips the close in the try.
	    	safeClose(in);
	    }
	    return sb.toString();
	}
	/**
	 * This method is a safe way to close streams 
	 * opened outside its scope.
	 * 
	 * @param argStream	- Stream object.
	 */
	public static void safeClose(FileInputStream argStream)
	{
	    if (argStream != null)
	    {
	        try 
	        {
	        	argStream.close();
	        } 
	        catch (IOException e) {}
	    }
	}
	
	/**
	 * This method is convert the stream 
	 * content to a String.
	 * 
	 * @param argIs	- Stream Object.
	 * 
	 * @return String	- String content of the stream.
	 */
	public static String convertStreamToString(InputStream argIs) {
		METHOD_NAME = "convertStreamToString";
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Each byte maps to exactly one char under ISO-8859-1, so decoding never fails on any
			// input.
			BufferedReader reader = new BufferedReader(new InputStreamReader(argIs, "ISO-8859-1"));
			while ((line = reader.readLine()) != null) {
				// Line endings come out as "\n", with one added after the last line; an empty
				// stream gives "".
				sb.append(line).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The caller's stream is always closed here and cannot be reused.
				argIs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}
	
}
