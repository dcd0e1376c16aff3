/*
 * Reports whether the controller says the device is supported, logging each call under TAG.
 */
package com.elsarix.extension.beacon.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.beacon.BeaconContext;
import com.elsarix.extension.beacon.util.FREUtils;

public class IsSupportedFunction implements FREFunction 
{
    /**
     * Tag for Log.d, holding the simple class name.
     */
    public static String TAG = IsSupportedFunction.class.getSimpleName();
    
    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
    	Log.d( TAG, "call" );
    	
        FREObject result = null;
        try
        {
        	BeaconContext bc = (BeaconContext)context;
        	
            boolean isSupported = false;
            // The inner catch covers only a RuntimeException from the controller and turns it into
            // false; other exceptions, and failures while creating the result, reach the outer
            // catch and give null.
            try
            {
                isSupported = bc.controller().isSupported();
            }
            catch (RuntimeException e) 
            {
                //  not all devices support BLE
                //  throws RuntimeException
                //  allow isSupported to return false in this case
            }
            result = FREObject.newObject(isSupported);
        }
        catch (Exception e)
        {
            FREUtils.handleException( context, e );
        }
        return result;
    }
    
    
}
