/*
 * Returns the controller's hasAuthorisation answer as a boolean, or false when ctx.v is false; an
 * exception leaves the result null.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class HasAuthorisationFunction implements FREFunction
{

	//--------------------------------------
	//  PUBLIC METHODS
	//--------------------------------------

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            boolean hasAccess = false;
            if (ctx.v)
            {
            	hasAccess = ctx.controller().hasAuthorisation();
            }
            // A failed cast or controller call leaves result null rather than false, so the caller
            // has to handle a null return.
            result = FREObject.newObject(hasAccess);
        }
        catch (Exception e)
        {
            FREUtils.handleException( e );
        }
        return result;
    }
	
}
