package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.util.FREUtils;

public class HasAuthorisationFunction implements FREFunction
{

	/**
	 * Return a boolean TRUE or FALSE to ensure that we have
	 * the correct authorisation to use location.
	 */
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result = null;
		try
		{
			LocationContext ctx = (LocationContext) context;
			
			// Stays false when ctx.v is false, so a missing controller reads as no authorisation.
			boolean hasAuthorisation = false;
			if (ctx.v)
			{
                hasAuthorisation = ctx.controller().hasAuthorisation();
			}
			result = FREObject.newObject( hasAuthorisation );
		}
		catch (Exception e)
		{
			// On failure the caller receives null rather than false.
			FREUtils.handleException( context, e );
		}
		return result;
	}

}
