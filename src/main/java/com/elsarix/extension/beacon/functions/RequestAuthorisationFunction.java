/*
 * Asks the controller to request authorisation and returns its boolean outcome, or false without
 * asking when ctx.v is false; an exception leaves a null result.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class RequestAuthorisationFunction implements FREFunction
{
	
	@Override
	public FREObject call( FREContext context, FREObject[] args)
	{
		// Null is returned if anything in the try throws.
		FREObject result = null;
		
		try
		{
			BeaconContext ctx = (BeaconContext)context;
			
			boolean success = false;
			if (ctx.v)
			{
				success = ctx.controller().requestAuthorisation();
			}
			
			result 			= FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException( e );
		}
		return result;
	}
	
	
	
}
