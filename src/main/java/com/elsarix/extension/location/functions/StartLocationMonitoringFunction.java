/*
 * Native function that builds a LocationRequest from the object passed as its first argument and
 * hands it to the controller to begin location updates, returning the controller's boolean.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.util.FREUtils;

public class StartLocationMonitoringFunction implements FREFunction
{
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            LocationContext ctx = (LocationContext)context;

            //
            //  Only start if the context is currently valid
            //

            boolean ok = false;
            // When ctx.v is false nothing is read from args and false is returned.
            if (ctx.v) {
                LocationRequest request = new LocationRequest();

                // args[0] must carry all seven named properties with matching types; reading one
                // that is absent or of another type throws, so the controller is never called and
                // null is returned after handleException.
                request.accuracy        = args[0].getProperty("accuracy").getAsString();
                request.priority        = args[0].getProperty("priority").getAsInt();
                request.interval        = args[0].getProperty("interval").getAsInt();
                request.fastestInterval = args[0].getProperty("fastestInterval").getAsInt();
                request.maxWaitTime     = args[0].getProperty("maxWaitTime").getAsInt();
                request.updateUrl       = args[0].getProperty("updateUrl").getAsString();
                request.updateData      = args[0].getProperty("updateData").getAsString();

                ok = ctx.controller().startLocationMonitoring(request);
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
