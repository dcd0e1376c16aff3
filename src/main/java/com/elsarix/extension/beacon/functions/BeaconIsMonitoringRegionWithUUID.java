/*
 * Answers whether the controller is monitoring a region for the UUID passed as the first argument,
 * returning false without asking when ctx.v is false. Failures are reported through
 * FREUtils.handleException and give a null result.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class BeaconIsMonitoringRegionWithUUID implements FREFunction
{

	//--------------------------------------
	//  PUBLIC METHODS
	//--------------------------------------

    /**
     * Context arguments: uuid
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            boolean isMonitoring = false;
            if (ctx.v)
            {
            	// The UUID is passed as given, without the lowercasing that the start and stop
            	// functions apply.
            	String uuid = args[0].getAsString();
                isMonitoring = ctx.controller().isMonitoringRegionWithUUID( uuid );
            }
            result = FREObject.newObject(isMonitoring);
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }
	
	

}
