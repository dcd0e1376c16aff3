/*
 * Returns the location authorisation status to the AIR runtime as a string, leaving it "unknown"
 * unless ctx.v is true, in which case the controller supplies the value; any exception goes to
 * FREUtils.handleException and null is returned.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.util.FREUtils;

public class AuthorisationStatusFunction implements FREFunction
{
	/**
	 * Return string representing the current status for the authorisation,
	 * or "unknown" if it is not available.
     */
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
			LocationContext ctx = (LocationContext) context;

            String status = "unknown";
			if (ctx.v)
			{
                status = ctx.controller().authorisationStatus();
			}
			// The string is wrapped as an ActionScript String, whether it came from the controller
			// or is the "unknown" fallback.
			result = FREObject.newObject( status );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }


}
