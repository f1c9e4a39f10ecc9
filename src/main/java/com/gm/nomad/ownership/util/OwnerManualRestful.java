package com.gm.nomad.ownership.util;

import android.content.Context;
import android.util.Log;

import com.gm.nomad.ownership.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class OwnerManualRestful {
	
	private static String METHOD_NAME = "";
	
	private StringBuffer sb = new StringBuffer();
	
	private String sUrl = "", sAction = "", sSearchType = "";
	
	private String sDevice = "";
	
	private Context ctx = null;
	
	private HashMap<String, String> hmParams;
	
	String xmlRespStr = "";
	
	/**
	 * This constructor gets the parameters 
	 * for forming the XML serialize and deserializing the XML response.
	 * 
	 * @param argCtx	- Context object.
	 * @param argHm 	- HashMap created from the locally Stored User Information.
	 */
	public OwnerManualRestful(Context argCtx, HashMap argHm) {
		hmParams = argHm;
		ctx = argCtx;
	}
	
	/**
	 * This method is responsible to call methods to form 
	 * XML and POST the XML to the service.
	 * 
	 * @return String	- XML as a String.
	 */
	public String ownerManualSvcCall(){
		METHOD_NAME = "ownerManualSvcCall";
		// buildXml sets the URL, action and body that ownManualSvc sends, so it has to run first.
		buildXml();
		return ownManualSvc();
	}
	
	/**
	 * This method responsible to prepare the 
	 * XML from the information gathered by User.
	 */
	private void buildXml(){
		METHOD_NAME = "buildXml";
		CipherHelper cipher = new CipherHelper("CIPHER_KEY_PLACEHOLDER");
		// The service URL resource is stored encrypted and is decrypted on every build.
		sUrl = cipher.decrypt((String) ctx.getText(R.string.owner_app_services_https_url));
		sAction = ctx.getString(R.string.ownMan_action);
		sSearchType = ctx.getString(R.string.ownMan_search_type);
		sDevice = ctx.getString(R.string.ownMan_deviceType);
		
		
		sb = new StringBuffer();
		sb.append("<ns1:OwnerAppServiceProcessRequest xmlns:ns1=\"http://xmlns.oracle.com/OwnerAppService\">");
		sb.append("<ns1:context>");
		sb.append("<ns1:action>");
		sb.append(sAction);
		sb.append("</ns1:action>");
		sb.append("<ns1:searchType>");
		sb.append(sSearchType);
		sb.append("</ns1:searchType>");
		sb.append("<ns1:deviceType>");
		sb.append(sDevice);
		sb.append("</ns1:deviceType>");
		sb.append("<ns1:country>");
		sb.append("ca");
		sb.append("</ns1:country>");
		sb.append("<ns1:language>");
		sb.append("fr");
		sb.append("</ns1:language>");
		sb.append("</ns1:context>");
		sb.append("<ns1:input>");
		
		sb.append("<ns1:OwnersManualRequest>");
		sb.append("<ns1:make>");
		// Escaped so "&" or "<" in user data cannot break the request XML; a missing key yields
		// null, which the buffer appends as "null".
		sb.append(StringEscapeUtils.escapeXml(hmParams.get("make")));
		sb.append("</ns1:make>");
		sb.append("<ns1:model>");
		sb.append(StringEscapeUtils.escapeXml(hmParams.get("model")));
		sb.append("</ns1:model>");
		sb.append("<ns1:modelYear>");
		sb.append(StringEscapeUtils.escapeXml(hmParams.get("year")));
		sb.append("</ns1:modelYear>");
		sb.append("</ns1:OwnersManualRequest>");
		
		sb.append("</ns1:input>");
		sb.append("</ns1:OwnerAppServiceProcessRequest>");
	}
	/**
	 * This method is responsible for posting the 
	 * call to service gateway and receiving the 
	 * response of the web service.
	 * 
	 * @return String	- String containing result 
	 * of the call to the Web service.
	 */
	public String ownManualSvc(){
		METHOD_NAME = "ownManualSvc";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(sUrl);
		CipherHelper cipher = new CipherHelper("CIPHER_KEY_PLACEHOLDER");
		String sUserId = cipher.decrypt(ctx.getString(R.string.user_name));
		String sPasswd = cipher.decrypt(ctx.getString(R.string.password));
		String strUserIdPassword = sUserId + ":" + sPasswd;
		// Basic scheme: "Basic " followed by the encoded "user:password" pair.
		String userAndPassb64 = "Basic " + Base64Utils.encodeString(strUserIdPassword);
		// Header values are URL-encoded so spaces and special characters cannot reach the raw
		// header.
		httpPost.setHeader("Action", URLEncoder.encode(sAction));
		httpPost.setHeader("Authorization", userAndPassb64);
		httpPost.setHeader("Content-Type", "text/xml");
		httpPost.setHeader("Userid", URLEncoder.encode(sUserId));
		StringEntity e = null;
		try {
			e = new StringEntity(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.i(METHOD_NAME, e1.getMessage());
		}
		httpPost.setEntity(e);
		// On failure only a log entry is written and "" is returned, which the caller takes as no
		// manual.
		xmlRespStr = "";
		try {
			HttpResponse response = httpClient.execute(httpPost, localContext);
			xmlRespStr = EntityUtils.toString(response.getEntity());
		} catch (ClientProtocolException e1) {
			Log.i(METHOD_NAME, String.valueOf(e1.getMessage()));
		} catch (IOException e1) {
			Log.i(METHOD_NAME, String.valueOf(e1.getMessage()));
		}
		httpClient.getConnectionManager().shutdown();
		return StringEscapeUtils.unescapeJava(xmlRespStr);
	}
}
