/*
 * Native function that asks the controller to stop location updates and returns its boolean; it
 * returns false without calling the controller when ctx.v is false, and null after passing any
 * exception to FREUtils.handleException.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.util.FREUtils;

public class StopLocationMonitoringFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            LocationContext ctx = (LocationContext)context;

            boolean ok = false;
            if (ctx.v) {
                ok = ctx.controller().stopLocationMonitoring();
            }

            result = FREObject.newObject(ok);
        }
        catch (Exception e)
        {
            FREUtils.handleException(context, e);
        }
        return result;
    }

}
