/*
 * Entry point the runtime uses to create the beacon extension's context. Each createContext call
 * builds a new BeaconContext and stores it, with the extension id, in static fields here and in
 * FREUtils so that helper code can reach it. dispose clears only this class's static reference; it
 * does not dispose the context.
 */
package com.elsarix.extension.beacon;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.elsarix.extension.beacon.util.FREUtils;

public class BeaconExtension
		implements FREExtension
{
	public static FREContext context = null;

	public static String ID = "com.elsarix.Beacon";

	//////////////////////////////////////////////////////////////////
	// INTERFACE /////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////

	@Override
	public void initialize()
	{	
	}


	@Override
	public FREContext createContext(String extId)
	{
		// The extId argument is ignored, and a second call replaces the stored context.
		context = new BeaconContext();
		FREUtils.ID = ID;
		FREUtils.context = context;
		return context;
	}

	@Override
	public void dispose()
	{
		context = null;
	}

	//
	// INTERFACE /////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////
}
