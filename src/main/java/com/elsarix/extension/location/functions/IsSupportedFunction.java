/*
 * Native function reporting whether the device declares the GPS location feature, asked of the
 * hosting activity's application package manager; it neither casts to LocationContext nor checks
 * any context state.
 */
package com.elsarix.extension.location.functions;

import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.location.util.FREUtils;

public class IsSupportedFunction implements FREFunction
{
    public static String TAG = IsSupportedFunction.class.getSimpleName();


    @Override
    public FREObject call(FREContext context, FREObject[] args)
    {
        FREObject result = null;
        try
        {
            boolean hasGPS = context.getActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            result = FREObject.newObject(hasGPS);
        }
        catch (FREWrongThreadException e)
        {
            // Only this exception type is caught, which FREObject creation declares; in that case
            // the result stays null.
            FREUtils.handleException( context, e );
        }
        return result;
    }

}
