/*
 * Returns the controller's authorisation status string, or unknown when ctx.v is false; any
 * exception goes to FREUtils.handleException.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class AuthorisationStatusFunction implements FREFunction
{

	@Override
	public FREObject call( FREContext context, FREObject[] args)
	{
		// Stays null if the cast or the object creation throws.
		FREObject result = null;
		
		try
		{
			BeaconContext ctx = (BeaconContext)context;
			String status = "unknown";
			if (ctx.v)
			{	
				status = ctx.controller().authorisationStatus();
			}
			
			result 			= FREObject.newObject( status );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return result;
	}
	
	
	
}
