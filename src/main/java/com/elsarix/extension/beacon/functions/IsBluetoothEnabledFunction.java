/*
 * Returns whether Bluetooth is enabled as reported by the controller, with no ctx.v check before
 * the call.
 */
package com.elsarix.extension.beacon.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class IsBluetoothEnabledFunction implements FREFunction 
{
    public static final String TAG = IsBluetoothEnabledFunction.class.getSimpleName();
    
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            BeaconContext ctx = (BeaconContext)context;
            // The boxed Boolean is unwrapped below, so a null from the controller throws and ends
            // in FREUtils.handleException with a null result.
            Boolean isEnabled = ctx.controller().isBluetoothEnabled();
            result = FREObject.newObject(isEnabled.booleanValue());
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }
    
    
}
