/*
 * Reports whether the beacon controller is broadcasting, as an FREObject boolean, once the
 * developer key check has set ctx.v. Any exception, including a context that is not a
 * BeaconContext, is logged, and null is returned instead of false.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class IsBroadcastingFunction implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            // Returns false without calling the controller when ctx.v is false.
            boolean isBroadcasting = false;
            if (ctx.v)
            {
                // The controller's state is read on every call and is not cached here.
                isBroadcasting = ctx.controller().isBroadcasting();
            }
            result = FREObject.newObject( isBroadcasting );
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
