/*
 * Holds one shared instance, created on the first getInstance call and returned on every later
 * call, carrying a public CipherHelper and protected Resources and Configuration fields.
 */
package com.gm.nomad.ownership;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.gm.nomad.ownership.util.CipherHelper;

public class OwnershipCoreApp {

	public CipherHelper  aesCiph = new CipherHelper( "A._BXNyAB RqYX*:ZhLnNl Y3VyaXA;,AAA AktleVJ//lcL35 1bQA" );

	private static OwnershipCoreApp singleton;
	protected Resources resources;
	protected Configuration conf;
	
	private OwnershipCoreApp() {
		//Singleton - so private constructor
	}

	public static OwnershipCoreApp getInstance() 
	{
		if(singleton == null)
			singleton = new OwnershipCoreApp();

		return singleton;
	}
}
