/*
 * Mirrors the start function: it builds a RegionReference from a UUID argument and an identifier
 * argument, then asks the controller to stop it. It returns the controller's success flag, false
 * when ctx.v is false, or null after an exception.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.controller.RegionReference;
import com.elsarix.extension.beacon.util.FREUtils;

import java.util.Locale;

public class StopMonitoringRegionWithUUID implements FREFunction 
{
    
    /**
     * Context arguments: stopRegion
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
            	// Lowercased the same way as on start, so a region started with an upper-case UUID
            	// is described with the same UUID when it is stopped.
            	region.uuid  		= args[0].getAsString().toLowerCase( Locale.UK );
            	region.identifier  	= args[1].getAsString();
            	success = ctx.controller().stopRegion( region );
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
