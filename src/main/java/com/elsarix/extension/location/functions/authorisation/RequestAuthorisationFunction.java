package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.util.FREUtils;

public class RequestAuthorisationFunction implements FREFunction
{
	/**
	 * Request authorisation to use location services.
	 * Use the given level to request.
	 *
	 * Returns the result of the request, FALSE if the controller is not available.
     */
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        try
        {
			LocationContext ctx = (LocationContext) context;
			
			boolean success = false;
			if (ctx.v)
			{
				// args[0] is read only when ctx.v is true and is passed on as the requested level.
				String status = args[0].getAsString();
                success = ctx.controller().requestAuthorisation( status );
			}
			result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            // A missing first argument throws and lands here, so the caller receives null instead
            // of false.
            FREUtils.handleException( context, e );
        }
        return result;
    }


}
