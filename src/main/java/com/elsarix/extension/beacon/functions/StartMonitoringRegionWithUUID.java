/*
 * Starts monitoring a region built from two string arguments, the UUID first and the identifier
 * second, and returns the controller's success flag. When ctx.v is false nothing starts and false
 * is returned. An exception, for example from fewer than two arguments, ends in
 * FREUtils.handleException with a null result.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.controller.RegionReference;
import com.elsarix.extension.beacon.util.FREUtils;

import java.util.Locale;

public class StartMonitoringRegionWithUUID implements FREFunction
{

	//--------------------------------------
	//  PUBLIC METHODS
	//--------------------------------------
    
    /**
     * Context arguments: startRegion
     * <ul>
     * 	<li>uuid</li>
     * 	<li>identifier</li>
     * </ul>
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            boolean success = false;
            if (ctx.v)
            {
            	RegionReference region = new RegionReference();
            	// Lowercasing with a fixed locale gives the same result on every device, so
            	// "ABCD-EF" becomes "abcd-ef" whatever the default locale is.
            	region.uuid  		= args[0].getAsString().toLowerCase( Locale.UK );
            	region.identifier  	= args[1].getAsString();
            	success = ctx.controller().startRegion( region );
            }
            result 			= FREObject.newObject( success );
        }
        catch (Exception e)
        {
        	FREUtils.handleException( context, e );
        }
        return result;
    }
	

}
