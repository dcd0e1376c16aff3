/*
 * Stops the beacon broadcast through the context's controller and returns the controller's boolean
 * as an FREObject, or false while ctx.v is false. The tests expect false when nothing is being
 * broadcast.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class StopBroadcastFunction implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            // Returns false without touching the controller when ctx.v is false.
            boolean success = false;
            if (ctx.v)
            {
                success = ctx.controller().stopBroadcast();
            }
            result = FREObject.newObject( success );
        }
        catch (Exception e)
        {
            // An exception is logged and leaves the result null, not false.
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
