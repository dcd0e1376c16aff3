/*
 * Asks the beacon controller whether it can broadcast and returns the answer as an FREObject
 * boolean. BeaconContext.controller() supplies the controller, and the tests expect true when
 * Bluetooth LE is reported and the adapter is on.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class IsBroadcastAvailableFunction implements FREFunction
{

    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            // Like isSupported, this call is made regardless of ctx.v.
            BeaconContext ctx = (BeaconContext)context;
            result = FREObject.newObject( ctx.controller().isBroadcastAvailable() );
        }
        catch (Exception e)
        {
            // A failed cast or controller call is only logged, which leaves null as the result.
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
