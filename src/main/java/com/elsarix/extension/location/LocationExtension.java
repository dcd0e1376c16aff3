/*
 * Creates the location context and points the static LocationExtension.context and the shared
 * FREUtils settings at it.
 */
package com.elsarix.extension.location;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.location.util.FREUtils;

public class LocationExtension
		implements FREExtension
{
	/**
	 * The receivers dispatch their events to this context.
	 */
	public static LocationContext context = null;

	public static String ID = "com.elsarix.Location";


	@Override
	public void initialize()
	{
	}


	@Override
	public FREContext createContext( String extId )
	{
		// Each call replaces the static context, so receivers reach only the latest one.
		context = new LocationContext();
		FREUtils.ID = ID;
		FREUtils.context = context;
		return context;
	}


	@Override
	public void dispose()
	{
		context = null;
	}
}
